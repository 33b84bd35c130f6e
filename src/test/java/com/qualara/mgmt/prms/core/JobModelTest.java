/*
 * Exercises the job model of the PRMS core plug-in inside a running host. It covers work-type and
 * event-factory lookup, copying of work and custom events, and how EventClusterWrapper rebuilds
 * wrappers and flows from a plain EventCluster. It also covers property-change events from flow
 * and step wrappers, participants taken from a work type, iteration lists found among ancestors,
 * and the formatting of field-assist variables. The host is started once for the whole class.
 * echoEvent and flow build plain model objects that these tests, and JobRepositoryTest, assemble
 * by hand.
 */
package com.qualara.mgmt.prms.core;

import static org.junit.jupiter.api.Assertions.*;

import com.qualara.example.echo.EchoIterativeParticipant;
import com.qualara.example.echo.EchoRecurrentParticipant;
import com.qualara.example.echo.EchoWork;
import com.qualara.example.echo.WaitEvent;
import com.qualara.example.echo.WaitEventFactory;
import com.qualara.example.host.ExampleHost;
import com.qualara.mgmt.content.core.FieldAssistVariableType;
import com.qualara.mgmt.prms.core.event.CustomEventWrapper;
import com.qualara.mgmt.prms.core.event.EventClusterWrapper;
import com.qualara.mgmt.prms.core.event.EventFlowWrapper;
import com.qualara.mgmt.prms.core.event.EventManager;
import com.qualara.mgmt.prms.core.event.EventWrapper;
import com.qualara.mgmt.prms.core.model.IterativeSourceList;
import com.qualara.mgmt.prms.core.model.IterativeVariable;
import com.qualara.mgmt.prms.core.model.JobFieldAssistVariable;
import com.qualara.mgmt.prms.core.model.JobRelativeVariable;
import com.qualara.mgmt.prms.core.model.RecurrentVariable;
import com.qualara.mgmt.prms.core.work.WorkEventWrapper;
import com.qualara.mgmt.prms.core.work.WorkType;
import com.qualara.mgmt.prms.core.work.WorkTypeManager;
import com.qualara.process.scheduling.CustomEvent;
import com.qualara.process.scheduling.EventCluster;
import com.qualara.process.scheduling.EventFlow;
import com.qualara.process.scheduling.JobParameter;
import com.qualara.process.scheduling.ReferenceById;
import com.qualara.process.scheduling.ReferenceByObject;
import com.qualara.process.scheduling.Work;
import com.qualara.process.scheduling.WorkEvent;
import com.qualara.process.scheduling.types.FlowType;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The job-model jobs, through the plug-in running in its host.
 */
public class JobModelTest {
	@BeforeAll
	static void startHost() throws Exception {
		// start returns the running framework on later calls, so this class and JobRepositoryTest
		// share one framework whichever runs first.
		ExampleHost.start();
	}

	/**
	 * Builds a WorkEvent carrying an EchoWork directly, without going through the factory; uuid
	 * and text are stored as given, null included.
	 */
	public static WorkEvent echoEvent(String name, String uuid, String text) {
		EchoWork work = new EchoWork();
		work.setWorkType(EchoWork.WORK_TYPE);
		work.setText(text);
		WorkEvent event = new WorkEvent();
		event.setName(name);
		event.setUuid(uuid);
		event.setWork(work);
		return event;
	}

	/**
	 * Every flow made here is a success flow; each end may be either a uuid string or the event
	 * object itself.
	 */
	static EventFlow flow(Object parent, Object child) {
		EventFlow flow = new EventFlow();
		flow.setFlowType(FlowType.SUCCESS);
		flow.setReferencedParentEvent(reference(parent));
		flow.setReferencedChildEvent(reference(child));
		return flow;
	}

	/**
	 * A String target becomes a ReferenceById holding it as the uuid; anything else becomes a
	 * ReferenceByObject. So flow("id-first", "id-second") refers to both ends by id, while
	 * flow(second, "id-wait") refers to its parent by object and its child by id.
	 */
	private static com.qualara.process.scheduling.ReferenceObject reference(Object target) {
		if (target instanceof String) {
			ReferenceById byId = new ReferenceById();
			byId.setUuid((String) target);
			return byId;
		}
		ReferenceByObject byObject = new ReferenceByObject();
		byObject.setObjectReference(target);
		return byObject;
	}

	@Test
	void workTypesAreFoundByNameAndMimeTypeAndCopyWork() {
		WorkTypeManager manager = WorkTypeManager.getWorkTypeManager();
		WorkType echo = manager.getWorkType(EchoWork.WORK_TYPE);
		assertEquals("Echo", echo.getName());
		// The mime-type lookup returns the very same WorkType instance as the lookup by name.
		assertSame(echo, manager.getWorkTypeForMimeType("application/x-example-echo"));

		EchoWork original = (EchoWork) echoEvent("a", null, "some text").getWork();
		// The copy is a distinct EchoWork object that carries the same text.
		EchoWork copy = (EchoWork) manager.copyWork(original);
		assertNotSame(original, copy);
		assertEquals("some text", copy.getText());

		// An unregistered type yields null from every lookup and from copyWork, rather than an
		// exception.
		Work unknown = new Work();
		unknown.setWorkType("no.such.type");
		assertNull(manager.getWorkType("no.such.type"));
		assertNull(manager.copyWork(unknown));
		assertNull(manager.getWorkTypeForMimeType("text/plain"));
	}

	@Test
	void customEventsAreCopiedThroughTheirFactory() {
		WaitEvent wait = (WaitEvent) new WaitEventFactory().createNewEvent();
		wait.setName("Wait");
		wait.setSeconds(7);
		wait.setXPosition(3);
		wait.setYPosition(4);
		wait.setFailureConsequences("stop");
		// getEventFactoryClass returns a factory instance, which is found by the event's type
		// string.
		assertTrue(EventManager.getEventManager().getEventFactoryClass(wait) instanceof WaitEventFactory);

		// Cloning through CustomEventWrapper keeps the name, the position and the failure
		// consequences as well as the seconds, although WaitEventFactory.makeCopy itself copies
		// only the seconds. The wrapper accepts a null server here.
		WaitEvent copy = (WaitEvent) ((CustomEventWrapper) new CustomEventWrapper(wait, null).clone()).getPrmsCustomEvent();
		assertNotSame(wait, copy);
		assertEquals("Wait", copy.getName());
		assertEquals(7, copy.getSeconds());
		assertEquals(3, copy.getXPosition());
		assertEquals(4, copy.getYPosition());
		assertEquals("stop", copy.getFailureConsequences());

		CustomEvent unregistered = new CustomEvent();
		unregistered.setEventType("no.such.event");
		assertNull(EventManager.getEventManager().getEventFactoryClass(unregistered));
		// A WorkEvent has no custom-event factory, so the lookup returns null for it too.
		assertNull(EventManager.getEventManager().getEventFactoryClass(echoEvent("a", null, "")));
	}

	@Test
	void clusterWrapperRebuildsEventsAndFlowsBetweenWrappers() {
		// Three events with ids. The first flow names both ends by id, the second names its parent
		// by object, and the third has its child cleared so that it links to nothing.
		WorkEvent first = echoEvent("First", "id-first", "x");
		WorkEvent second = echoEvent("Second", "id-second", "y");
		WaitEvent wait = (WaitEvent) new WaitEventFactory().createNewEvent();
		wait.setName("Wait");
		wait.setUuid("id-wait");
		EventCluster cluster = new EventCluster();
		cluster.addEvent(first);
		cluster.addEvent(second);
		cluster.addEvent(wait);
		cluster.addEventFlow(flow("id-first", "id-second"));
		cluster.addEventFlow(flow(second, "id-wait"));
		EventFlow loose = flow("id-first", "id-wait");
		loose.setReferencedChildEvent(null);
		cluster.addEventFlow(loose);

		// Wrapping resolves each flow reference, whether by id or by object, to the matching child
		// wrapper. The children keep the cluster's event order, so index 1 is Second and index 2
		// is Wait.
		EventClusterWrapper wrapper = new EventClusterWrapper(cluster, null);
		List<EventWrapper> children = wrapper.getChildren();
		assertEquals(3, children.size());
		assertTrue(children.get(0) instanceof WorkEventWrapper);
		assertTrue(children.get(2) instanceof CustomEventWrapper);
		EventFlowWrapper byObject = children.get(1).getSourceConnections().get(0);
		assertSame(children.get(1), byObject.getParentEvent());
		assertSame(children.get(2), byObject.getChildEvent());
		// The flow that referred to Second by object now holds a ReferenceById with Second's uuid,
		// so wrapping rewrites object references into id references.
		assertEquals("id-second", ((ReferenceById) byObject.getPrmsEventFlow().getReferencedParentEvent()).getUuid());
		assertSame(children.get(0), children.get(1).getTargetConnections().get(0).getParentEvent());
		// First has only one source connection, because the loose flow with a null child is not
		// wired. That flow still stays in the cluster's flow array.
		assertEquals(1, children.get(0).getSourceConnections().size());
		assertEquals(3, cluster.getEventFlow().length);
		assertTrue(List.of(cluster.getEventFlow()).contains(loose));

		List<String> fired = new ArrayList<String>();
		// Only the add and the first remove fire events; removing the same wrapper a second time
		// returns false and fires nothing.
		wrapper.addPropertyChangeListener((PropertyChangeEvent e) -> fired.add(e.getPropertyName()));
		WorkEventWrapper added = new WorkEventWrapper(echoEvent("Third", null, "z"), null);
		assertTrue(wrapper.addChild(added));
		// addChild appends the wrapped event to the cluster, and removeChild takes it out again,
		// leaving three.
		assertEquals(4, cluster.getEvent().length);
		assertTrue(wrapper.removeChild(added));
		assertFalse(wrapper.removeChild(added));
		assertEquals(List.of(EventClusterWrapper.CHILD_ADDED_PROP, EventClusterWrapper.CHILD_REMOVED_PROP), fired);
		assertEquals(3, cluster.getEvent().length);
	}

	@Test
	void flowAndEventChangesFireTheirProperties() {
		EventCluster cluster = new EventCluster();
		WorkEventWrapper parent = new WorkEventWrapper(echoEvent("P", null, ""), null);
		WorkEventWrapper child = new WorkEventWrapper(echoEvent("C", null, ""), null);
		List<PropertyChangeEvent> fired = new ArrayList<PropertyChangeEvent>();
		// One list collects events from both the parent and the flow, so the expected sequence
		// interleaves them in the order they fire.
		parent.addPropertyChangeListener(fired::add);

		// Creating the flow attaches it at once: it enters the cluster, fires
		// SOURCE_CONNECTIONS_PROP on the parent, and references the parent by object.
		EventFlowWrapper flow = new EventFlowWrapper(parent, child, cluster, FlowType.SUCCESS);
		flow.addPropertyChangeListener(fired::add);
		assertTrue(flow.getPrmsEventFlow().getReferencedParentEvent() instanceof ReferenceByObject);
		assertEquals(1, cluster.getEventFlow().length);
		flow.setFlowType(FlowType.FAILURE);
		flow.setEvaluationExpression("x > 1");
		assertEquals("x > 1", flow.getEvaluationExpression());
		// The repeated detach fires nothing. The expected sequence has one source-connection event
		// for the first detach and one for the attach that follows.
		flow.detach();
		flow.detach();
		assertEquals(0, cluster.getEventFlow().length);
		assertTrue(parent.getSourceConnections().isEmpty());
		flow.attach();
		parent.setName("Renamed");
		parent.setXLocation(10);
		parent.setYLocation(20);

		List<String> names = new ArrayList<String>();
		for (PropertyChangeEvent event : fired) {
			names.add(event.getPropertyName());
		}
		assertEquals(List.of(EventWrapper.SOURCE_CONNECTIONS_PROP, EventFlowWrapper.FLOW_TYPE_PROP,
				EventFlowWrapper.FLOW_EXPRESSION_PROP, EventWrapper.SOURCE_CONNECTIONS_PROP,
				EventWrapper.SOURCE_CONNECTIONS_PROP, EventWrapper.NAME_PROP, EventWrapper.XLOCATION_PROP,
				EventWrapper.YLOCATION_PROP), names);
		// X and Y changes fire under different property names, and the Y event carries the new
		// value 20.
		assertNotEquals(fired.get(6).getPropertyName(), fired.get(7).getPropertyName());
		assertEquals(20, fired.get(7).getNewValue());
		assertEquals(20, parent.getYLocation());

		// A flow whose parent and child are the same wrapper is refused by the constructor with
		// exactly this message.
		IllegalArgumentException refused = assertThrows(IllegalArgumentException.class,
				() -> new EventFlowWrapper(parent, parent, cluster, FlowType.SUCCESS));
		assertEquals("A flow cannot lead from a step to the same step.", refused.getMessage());
	}

	@Test
	void workEventWrapperTakesParticipantsFromItsWorkTypeAndClonesThem() {
		// Both participants come from the registered work type of the event's work, which here is
		// the echo type.
		WorkEventWrapper step = new WorkEventWrapper(echoEvent("Echo", null, "text"), null);
		assertTrue(step.getIterativeParticipant() instanceof EchoIterativeParticipant);
		assertTrue(step.getRecurrentParticipant() instanceof EchoRecurrentParticipant);

		// clone copies the work and makes a new iterative participant; the recurrent one is only
		// required to be of the same class.
		WorkEventWrapper copy = (WorkEventWrapper) step.clone();
		assertEquals("Echo", copy.getName());
		assertNotSame(step.getWork(), copy.getWork());
		assertEquals("text", ((EchoWork) copy.getWork()).getText());
		assertNotSame(step.getIterativeParticipant(), copy.getIterativeParticipant());
		assertTrue(copy.getRecurrentParticipant() instanceof EchoRecurrentParticipant);

		Work unknown = new Work();
		unknown.setWorkType("no.such.type");
		WorkEvent event = new WorkEvent();
		event.setWork(unknown);
		// When no work type is registered for the work, the wrapper has no iterative participant.
		assertNull(new WorkEventWrapper(event, null).getIterativeParticipant());
	}

	@Test
	void iterationListsComeFromProducersAmongAncestors() {
		// Builds the chain Load, Wait, Use, Other with success flows; only the echo steps produce
		// lists, so the wait step adds none.
		EventCluster cluster = new EventCluster();
		WorkEventWrapper load = new WorkEventWrapper(echoEvent("Load", null, ""), null);
		CustomEventWrapper wait = new CustomEventWrapper((CustomEvent) new WaitEventFactory().createNewEvent(), null);
		WorkEventWrapper use = new WorkEventWrapper(echoEvent("Use", null, ""), null);
		WorkEventWrapper other = new WorkEventWrapper(echoEvent("Other", null, ""), null);
		new EventFlowWrapper(load, wait, cluster, FlowType.SUCCESS);
		new EventFlowWrapper(wait, use, cluster, FlowType.SUCCESS);
		new EventFlowWrapper(use, other, cluster, FlowType.SUCCESS);

		// The steps manager comes from an unrelated empty cluster, yet it still finds the lists by
		// following the flows between the wrappers themselves.
		EventClusterWrapper wrapper = new EventClusterWrapper(new EventCluster(), null);
		// For Use, the only producing ancestor is Load, two steps back past the wait; a step's own
		// list is not offered to it.
		assertArrayEquals(new String[] { "Load.Lines" }, wrapper.getIterationStepsManager().getAvailableListNames(use));
		// For Other the nearest producer comes first: Use, then Load.
		assertEquals(List.of("Use.Lines", "Load.Lines"),
				wrapper.getIterationStepsManager().getAvailableListNamesAsList(other));
		IterativeSourceList list = wrapper.getIterationStepsManager().getList(other, "Load.Lines");
		assertEquals("Load.Lines", list.getListName());
		assertEquals(2, list.getVariables().size());
		// Other's own list is not available to Other, and Load has no ancestors, so both lookups
		// return null.
		assertNull(wrapper.getIterationStepsManager().getList(other, "Other.Lines"));
		assertNull(wrapper.getIterationStepsManager().getList(load, "Load.Lines"));
	}

	@Test
	void fieldAssistVariablesFormatTheirNames() {
		RecurrentVariable recurrent = new RecurrentVariable("RunDate", FieldAssistVariableType.STRING);
		// Recurrent and iterative variables format as ${name}, and the format follows a rename.
		assertEquals("${RunDate}", recurrent.getFormattedName());
		recurrent.setName("Day");
		assertEquals("${Day}", recurrent.getFormattedName());
		assertEquals("${Line}", new IterativeVariable("Line", FieldAssistVariableType.STRING).getFormattedName());
		// A JobRelativeVariable has a fixed name and a leading slash.
		assertEquals("/${Job.Folder}", new JobRelativeVariable().getFormattedName());

		JobParameter parameter = new JobParameter();
		parameter.setName("region");
		parameter.setDescription("Sales region");
		parameter.setDefault("north");
		// A job parameter becomes a variable named JobVariable. plus its name. Its description
		// joins that name, the description and the default value with newlines.
		JobFieldAssistVariable job = new JobFieldAssistVariable(parameter);
		assertEquals("JobVariable.region", job.getName());
		assertEquals("${JobVariable.region}", job.getFormattedName());
		assertEquals("JobVariable.region\nSales region\nDefault Value: north", job.getFormattedDescription());

		EchoRecurrentParticipant participant = new EchoRecurrentParticipant();
		assertEquals("${RunDate}", participant.getRecurrentSourceList().getVariables().get(0).getFormattedName());
		// getListProduced accepts any list name. Removing the first variable leaves one of the
		// two.
		IterativeSourceList lines = new EchoIterativeParticipant().getListProduced("L");
		lines.removeVariable(lines.getVariables().get(0));
		assertEquals(1, lines.getVariables().size());
	}
}
