package com.qualara.mgmt.prms.core.model;

import com.qualara.execution.xml.Boolean;
import com.qualara.execution.xml.Node;
import com.qualara.execution.xml.NodeItem;
import com.qualara.execution.xml.ScheduleParameters;
import com.qualara.execution.xml.Simple;
import com.qualara.mgmt.content.core.model.ContentManagementServer;
import com.qualara.mgmt.content.core.model.ServerDefinition;
import com.qualara.mgmt.prms.core.PRMSCoreCopyright;
import com.qualara.repository.schema.File;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import javax.xml.soap.SOAPException;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.InputSource;

/**
 * Remote Process Server Definition within Content Server repository
 */
@PRMSCoreCopyright

public class RemoteProcessServerDefinition extends ServerDefinition 
{
	public static final String MIME_TYPE = "application/x-vnd.spss-remoteprocessserverdef"; //$NON-NLS-1$
	
	private static final String      OBJECTTYPE_REMOTE_PROCESS_SERVER = "Remote.Process.Server"; //$NON-NLS-1$
    private static final String      OBJECTNAME_REMOTE_PROCESS_SERVER = "Remote Process server"; //$NON-NLS-1$
    private static final String      OBJECTTYPE_PORT                  = "Remote.Process.Server.Port.Number"; //$NON-NLS-1$
    private static final String      OBJECTNAME_PORT                  = "Port number"; //$NON-NLS-1$
    private static final String      OBJECTTYPE_HOSTNAME              = "Remote.Process.Server.Host.Name"; //$NON-NLS-1$
    private static final String      OBJECTNAME_HOSTNAME              = "Host name"; //$NON-NLS-1$
    private static final String      OBJECTTYPE_SSL                   = "Remote.Process.Server.SSL"; //$NON-NLS-1$
    private static final String      OBJECTNAME_SSL                   = "SSL Selection"; //$NON-NLS-1$
    
    // private attributes
    private ScheduleParameters i_contents;
    private Simple             i_host;
    private Simple             i_port;
    private Boolean            i_useSSL;
    
    /**
     * Create instance of the Remote Process Server Definition Model
     * @param server server where this model is located
     * @param parent parent folder
     * @param file definition file entry within repository
     */
	public RemoteProcessServerDefinition( ContentManagementServer server,
                                          Object parent,
                                          File file )
    {
        super( server, parent, file);
    }
	
	/**
     * Get the host attribute
     * @return host name
     */
    public String getHost() throws MarshalException, ValidationException, SOAPException, IOException
    {
    	if (i_contents==null) {
    		loadContents();
    	}
        // Contents load lazily on first access, so every getter and setter may fetch from the
        // content service and throw its exceptions. If the stored XML has no "Host name" item,
        // i_host stays null here and this call throws NullPointerException.
        return i_host.getValue();
    }

    /**
     * Get the port 
     * @return port to communicate with Remote Process Server
     */
    public int getPort() throws MarshalException, ValidationException, SOAPException, IOException
    {
    	if (i_contents==null) {
    		loadContents();
    	}
    	// Throws NumberFormatException when the stored port text is empty or not a decimal
    	// integer. A port set through setPort always round-trips.
    	return Integer.parseInt(i_port.getValue());
    }

    /**
     * Check if the SSL settings are enabled
     * @return SSL settings
     */
    public Boolean isSSL() throws MarshalException, ValidationException, SOAPException, IOException 
    {
    	if (i_contents==null) {
    		loadContents();
    	}
    	// Returns the XML element itself, not a primitive. It is null when the stored definition
    	// has no SSL item.
    	return i_useSSL;
    }

    /**
     * Set the hostname attribute to the value provided
     * @param host name
     */
    public void setHost( String host ) throws MarshalException, ValidationException, SOAPException, IOException
    {
    	if (i_contents==null) {
    		loadContents();
    	}
        i_host.setValue( host );
    }

    /**
     * Sets the port to the value provided
     * @param port Port to use when communicating with Remote Process Server
     */
    public void setPort( int port ) throws MarshalException, ValidationException, SOAPException, IOException
    {
    	if (i_contents==null) {
    		loadContents();
    	}
        // The port is held as text in a Simple item, so 8080 is stored as "8080". No range check
        // is made here.
        i_port.setValue( String.valueOf( port ));
    }

    /**
     * Set the  SSL settings attribute to the value provided
     * @param useSSL SSL setting
     */
    public void setSSL( boolean useSSL) throws MarshalException, ValidationException, SOAPException, IOException
    {
    	if (i_contents==null) {
    		loadContents();
    	}
        i_useSSL.setValue( useSSL );
    }


	@Override
	protected byte[] getCurrentContents() 
	throws MarshalException, ValidationException, UnsupportedEncodingException
	{
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The output is UTF-8 encoded. Marshalling reads i_contents directly, so it must have been
        // loaded or built by initializeNewServerDefinition first.
        Marshaller.marshal(i_contents, new OutputStreamWriter(out, "UTF-8")); //$NON-NLS-1$
		return out.toByteArray();
	}

	@Override
	protected String getDefinitionMimeType() 
	{
		return MIME_TYPE;
	}
	
	private void loadContents() 
	throws SOAPException, IOException, MarshalException, ValidationException {
	    // Loading replaces any in-memory contents with the repository copy. Edits made before the
	    // first load are never involved, because every setter loads first.
	    // The content stream is closed once it is read, or when reading it fails.
	    try (InputStream inputStream = getContentService().getFileContent(this)) {
	        i_contents = (ScheduleParameters) Unmarshaller.unmarshal(
	        		ScheduleParameters.class, 
	        		new InputSource(inputStream));
	    }
	    // Field references must be rebound after each unmarshal. Otherwise the setters would edit
	    // objects that are no longer part of i_contents.
	    initialize();
	}
	
	/**
     * Initialize the model
     */
    private void initialize()
    {
    	Node[] nodes = i_contents.getNode();
		for (int i=0; i<nodes.length; i++) {
			Node node = nodes[i];
			// Nodes are matched by display name, not object type. A node whose name differs is
			// ignored entirely.
			if (OBJECTNAME_REMOTE_PROCESS_SERVER.equals(node.getName())) {
				NodeItem[] items = node.getNodeItem();
				for (int j=0; j<items.length; j++) {
    				Simple simple = items[j].getSimple();
    				Boolean booleanVal = null;
    				if (simple!=null) {
    					if (OBJECTNAME_HOSTNAME.equals(simple.getName())) {
    						i_host = simple;
    					}
    					else if (OBJECTNAME_PORT.equals(simple.getName())) {
    						i_port = simple;
    					}
    				}
    				else if (items[j].getBoolean()!=null) {
    					booleanVal = items[j].getBoolean();
    					// SSL is accepted by either name or object type, while host and port match
    					// by name only. If several items match, the last one wins.
    					if (OBJECTNAME_SSL.equals(booleanVal.getName()) ||
    						OBJECTTYPE_SSL.equals(booleanVal.getObjectType())) {
    							i_useSSL = booleanVal;
    					}
    				}
				}
			}
		}
	}
	
	/**
     * Initialize the schedule parameters object for a new server definition
     */
	public void initializeNewServerDefinition() 
	{
		// This discards any loaded contents. The three fields are then built and attached to the
		// tree, so later getters never call loadContents and later saves marshal these objects.
		i_contents = new ScheduleParameters();
		
		Node server = new Node();
		server.setName(RemoteProcessServerDefinition.OBJECTNAME_REMOTE_PROCESS_SERVER);
		server.setObjectType(RemoteProcessServerDefinition.OBJECTTYPE_REMOTE_PROCESS_SERVER);
		
		i_host = new Simple();
		i_host.setName(RemoteProcessServerDefinition.OBJECTNAME_HOSTNAME);
		i_host.setObjectType(RemoteProcessServerDefinition.OBJECTTYPE_HOSTNAME);
		NodeItem nodeItem = new NodeItem();
		nodeItem.setSimple(i_host);
		server.addNodeItem(nodeItem);
		
		i_port = new Simple();
		i_port.setName(RemoteProcessServerDefinition.OBJECTNAME_PORT);
		i_port.setObjectType(RemoteProcessServerDefinition.OBJECTTYPE_PORT);
		nodeItem = new NodeItem();
		nodeItem.setSimple(i_port);
		server.addNodeItem(nodeItem);
		
		i_useSSL = new Boolean();
		i_useSSL.setName(RemoteProcessServerDefinition.OBJECTNAME_SSL);
		i_useSSL.setObjectType(RemoteProcessServerDefinition.OBJECTTYPE_SSL);
		nodeItem = new NodeItem();
		nodeItem.setBoolean(i_useSSL);
		server.addNodeItem(nodeItem);
		
		i_contents.addNode(server);
	}
}
