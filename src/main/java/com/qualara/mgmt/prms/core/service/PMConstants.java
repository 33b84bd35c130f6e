/*
 * Holds the shared constants of the scheduling management code: keys for index completion
 * statuses, column names for the schedule, trigger, execution and file-version queries,
 * execution-state and completion codes in both int and string forms, schedule frequency codes,
 * keys for saved filter settings, date formats, date-range selectors and execution-mode names.
 * Nothing here runs logic. Several groups must stay consistent with each other: each int code has
 * a string twin with the same digits, and every filter setting key is also listed in
 * FILTER_DIALOG_SETTINGS. The DateFormat fields are single instances shared by every class that
 * reads them.
 */
package com.qualara.mgmt.prms.core.service;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * All property manager related constants can be added here. 
 * Including path of any image or 
 * static string used 
 *
 */
@SuppressWarnings("nls")
public interface PMConstants {
	//Index Statuses codes
	public static final String FAILURE 							= "$$prms/idx_job_completion_failure";
	/**
	 * Like FAILURE above, every index key starts with the same "$$prms/" prefix, so a new key
	 * added to this group should keep that prefix.
	 */
	public static final String SUCCESS 							= "$$prms/idx_job_completion_success";
	public static final String CANCELED							= "$$prms/idx_exec_state_canceled";
	public static final String EXECUTION_START_TIME				= "$$prms/idx_exec_start_time";
	public static final String COMPLETION_STATUS				= "$$prms/idx_exec_success";
	public static final String JOB_VERSION_LABEL 				= "$$prms/idx_job_version_label";
	public static final String JOB_NAME							= "$$prms/idx_job_name";
	
	// PRMS DAO constants
	// Schedule DAO
	public static final String COL_SCHEDULE_SUMMARY				= "schedule.frequency";
	/**
	 * Most column keys have the form alias.property, such as schedule.nextScheduledTime, where the
	 * part before the dot names the queried object.
	 */
	public static final String COL_SCHEDULE_NEXT_START			= "schedule.nextScheduledTime";
	public static final String COL_USES_FILE_DEP_LABEL			= "usesfiledep.label";
	public static final String COL_SCHEDULE_CREDENTIAL			= "credentials.name";
	public static final String COL_SCHEDULE_ID					= "schedule.objid";
	public static final String COL_ERROR_FLAG					= "messagedriven.errorFlag";
	public static final String COL_MSG_SCHEDULE_ID 				= "messagedriven.objid";




	// TriggerDAO constants 
	public static final String COL_TRIGGER_SUMMARY				= "trigger.summary";	
	public static final String COL_NEXT_TRIGGER					= "next.trigger";
	
	// ClusterDAO/EventExecutionDAO constants
	public static final String COL_LAST_RUN_STATUS				= "lastrun.status";	
	public static final String COL_LAST_RUN_START_DATE_TIME		= "lastrun.startDateTime";
	
	public static final String COL_EVENT_EXECUTION_ID 			= "eventexe.objId";
	/**
	 * Unlike its neighbours, this key and COL_FILE_PATH have no alias prefix before a dot.
	 */
	public static final String COL_EVENT_EXECUTION_RUNTIME			= "executionRuntime";
	public static final String COL_EVENT_EXECUTION_USERNAME			= "eventexe.userName";
	
	//FileVersionDAO
	 public static final String COL_FILE_OBJECTID				= "job.objid";	
	 public static final String COL_FILE_PATH					= "jobPath";
	 public static final String COL_FILE_VERSION_MARKER			= "fileversion.marker";	
	 public static final String COL_FILE_VERSION_LABEL			= "fileversionlabeled.label";
	
	 //EXecution Details DAo
	 public static final String COL_EVENT_EXECUTION_STATE		= "eventexe.state";	
	 public static final String COL_EVENT_EXECUTION_START_DATE		= "eventexe.startDateTime";	
	 public static final String COL_EVENT_EXECUTION_SUCCESS			= "eventexe.executionSuccess";
	 
    public static final String SCHEDULE_STATUS_DORMANT			="";
	public static final String SCHEDULE_STATUS_ACTIVE			="";
	
	
	 //Execution State code Values
	
	public static final int EXECUTION_STATE_CASCADING_VAL              = 5;
	public static final int EXECUTION_STATE_ERROR_VAL              = 6;
	public static final int EXECUTION_STATE_CASCADE_ERROR_VAL      = 7;
	public static final int EXECUTION_STATE_CANCELING_VAL          = 8;
	public static final int EXECUTION_STATE_CANCELED_VAL           = 9;
	/**
	 * The state codes are declared out of numeric order, but the values 0 through 19 each appear
	 * exactly once, so a new state needs a number outside that range.
	 */
	public static final int EXECUTION_STATE_ENDED_VAL              = 4;
	public static final int EXECUTION_STATE_RUNNING_VAL            = 3;
	public static final int EXECUTION_STATE_QUEUED_VAL             = 2;
	public static final int EXECUTION_STATE_INITIALIZING_VAL       = 1;
	public static final int EXECUTION_STATE_NEVER_JOINED_VAL       = 13;
	public static final int EXECUTION_STATE_JOINING_VAL            = 12;
	public static final int EXECUTION_STATE_DUMMY_VAL              = 0;
	public static final int EXECUTION_STATE_CASCADE_CANCELED_VAL   = 11;
	public static final int EXECUTION_STATE_CANCEL_PENDING_CASCADE_VAL = 10;
	public static final int EXECUTION_STATE_AUTHENTICATION_FAILED_VAL = 14;
	public static final int EXECUTION_STATE_CREDENTIAL_DELETED_VAL = 15;
	public static final int EXECUTION_STATE_NO_CREDENTIAL_VAL = 16;
	public static final int EXECUTION_STATE_NO_PERMISSION_VAL = 17;
	public static final int EXECUTION_STATE_JOB_NOT_FOUND_VAL = 18;
	public static final int EXECUTION_STATE_WAITING_FOR_MESSAGE_TYPE = 19;
	/**
	 * A success flag stored as an int, with 1 for true and 0 for false, kept apart from the
	 * completion codes below.
	 */
	public static final int EXECUTION_JOB_SUCCESS_TRUE         = 1;
	public static final int EXECUTION_JOB_SUCCESS_FALSE        = 0;
	
	/**
	 * The int completion codes 0, 1 and 2 have string twins with the same digits, so
	 * COMPLETION_STATUS_JOB_FAILURE "2" matches COMPLETION_CODE_JOB_FAILURE_VAL 2.
	 */
	public static final int COMPLETION_CODE_SUCCESS_VAL 	   = 0;
	public static final int COMPLETION_CODE_STEP_FAILURE_VAL = 1;
	public static final int COMPLETION_CODE_JOB_FAILURE_VAL = 2;
	
	public static final String COMPLETION_STATUS_SUCCESS  = "0"; //$NON-NLS-1$
	public static final String COMPLETION_STATUS_STEP_FAILURE  = "1"; //$NON-NLS-1$
	public static final String COMPLETION_STATUS_JOB_FAILURE  = "2"; //$NON-NLS-1$
	
	/**
	 * This value is a key name, "EXECUTION_STATE", and not a state code like the string constants
	 * after it.
	 */
	public static final String EXECUTION_STATE                        ="EXECUTION_STATE";
	/**
	 * Each string code is the decimal text of its int twin above, for example
	 * EXECUTION_STATE_RUNNING "3" and EXECUTION_STATE_RUNNING_VAL 3. Changing one side without the
	 * other makes string and int comparisons disagree. The string list covers codes 0 through 18.
	 */
	public static final String EXECUTION_STATE_CASCADING              ="5";
	public static final String EXECUTION_STATE_ERROR                  ="6";
	public static final String EXECUTION_STATE_CASCADE_ERROR          ="7";
	public static final String EXECUTION_STATE_CANCELING              ="8";
	public static final String EXECUTION_STATE_CANCELED               ="9";
	public static final String EXECUTION_STATE_ENDED                  ="4";
	public static final String EXECUTION_STATE_RUNNING                ="3";
	public static final String EXECUTION_STATE_QUEUED                 ="2";
	public static final String EXECUTION_STATE_INITIALIZING           ="1";
	public static final String EXECUTION_STATE_NEVER_JOINED           ="13";
	public static final String EXECUTION_STATE_JOINING                ="12";
	public static final String EXECUTION_STATE_DUMMY                  ="0";
	public static final String EXECUTION_STATE_CASCADE_CANCELED       ="11";
	public static final String EXECUTION_STATE_CANCEL_PENDING_CASCADE ="10";
	public static final String EXECUTION_STATE_AUTHENTICATION_FAILED  ="14";
	public static final String EXECUTION_STATE_CREDENTIAL_DELETED  ="15";
	public static final String EXECUTION_STATE_NO_CREDENTIAL  ="16";
	public static final String EXECUTION_STATE_NO_PERMISSION  ="17";
	public static final String EXECUTION_STATE_JOB_NOT_FOUND  ="18";
	
   //FREQUENCY SUMMARY
	public static final String SCHEDULE_FREQUENCY_ONCE 					= "0"; //$NON-NLS-1$
	/**
	 * The frequency codes are not in time order. ONCE is 0, DAILY 1, WEEKLY 2, MONTHLY 3, YEARLY 4
	 * and HOURLY 5, so sorting by code puts hourly schedules last.
	 */
	public static final String SCHEDULE_FREQUENCY_HOURLY				= "5"; //$NON-NLS-1$
	public static final String SCHEDULE_FREQUENCY_DAILY					= "1"; //$NON-NLS-1$
	public static final String SCHEDULE_FREQUENCY_MONTHLY				= "3"; //$NON-NLS-1$
	public static final String SCHEDULE_FREQUENCY_WEEKLY				= "2"; //$NON-NLS-1$
	public static final String SCHEDULE_FREQUENCY_YEARLY				= "4"; //$NON-NLS-1$
	
	
	//Filter settings  String
	
	public static final String SETTING_ENABLE_ALL_FILTERS = "EnableAllFilters"; //$NON-NLS-1$
	
	/**
	 * The string values are the names under which filter choices are saved and read back. Editing
	 * a value's text, even its spelling, stops earlier saved values from being found under the new
	 * name.
	 */
	public static final String SETTING_JOB_CHECKED = "JobChecked"; //$NON-NLS-1$
	public static final String SETTING_SELECTED_JOB_CHECKED = "SelectedJobChecked"; //$NON-NLS-1$
	public static final String SETTING_USER_ENTERED_JOB_CHECKED = "UserEnteredJobChecked"; //$NON-NLS-1$
	public static final String SETTING_USER_ENTERED_JOB_TEXT = "UserEnteredJobText"; //$NON-NLS-1$
	
	public static final String SETTING_VERSION_CHECKED = "VersionChecked"; //$NON-NLS-1$
	public static final String SETTING_VERSION_COMBO_SELECTION = "VersionComboSelection"; //$NON-NLS-1$
	 
	public static final String SETTING_LAST_RUN_STATUS_CHECKED = "LastRunStatusChecked"; //$NON-NLS-1$
	
	public static final String SETTING_LAST_RUN_STATUS_COMBO_SELECTION = "LastRunStatusComboSelection"; //$NON-NLS-1$
	public static final String SETTING_NEXT_SCHEDULED_DATE_CHECKED = "NextScheduledDateChecked"; //$NON-NLS-1$
	public static final String SETTING_RELATIVE_TIME_CHECKED = "RelativeTimeChecked"; //$NON-NLS-1$
	/**
	 * The stored text ends in "Seletion" as written. Keep it unchanged so that saved values still
	 * match.
	 */
	public static final String SETTING_RELATIVE_TIME_COMBO_SELECTION = "RelativeTimeComboSeletion"; //$NON-NLS-1$
	public static final String SETTING_ABSOLUTE_TIME_CHECKED = "AbsoluteTimeChecked"; //$NON-NLS-1$
	
	public static final String SETTING_ABSOLUTE_TIME_START_COMBO_SELECTION = "AbsoluteStartTimeComboSeletion"; //$NON-NLS-1$
	public static final String SETTING_ABSOLUTE_TIME_END_COMBO_SELECTION = "AbsoluteEndTimeComboSeletion"; //$NON-NLS-1$
	
	public static final String SETTING_EXECUTION_MODE_CHECKED = "ExecutionModeChecked"; //$NON-NLS-1$
	public static final String SETTING_EXECUTION_MODE = "ExecutionMode"; //$NON-NLS-1$
	
	public static final String SETTINGS_SCHEDULE_TYPE_CHECKED = "ScheduleTypeChecked"; //$NON-NLS-1$
	public static final String SETTINGS_TIME_BASED_SCHEDULE_CHECKED = "TimeBasedScheduleChecked"; //$NON-NLS-1$
	public static final String SETTINGS_MESSAGE_BASED_SCHEDULE_CHECKED = "MessageBasedScheduleChecked"; //$NON-NLS-1$
	public static final String SETTINGS_MESSAGE_DOMAIN_CHECKED = "MessageDomainChecked"; //$NON-NLS-1$
	public static final String SETTINGS_MESSAGE_DOMAIN_NAME ="MessageDomainName"; //$NON-NLS-1$
	public static final String SETTINGS_MESSAGE_TEXT_CHECKED ="MessageTextChecked"; //$NON-NLS-1$
	public static final String SETTINGS_MESSAGE_TEXT ="MessageText"; //$NON-NLS-1$
	public static final String SETTINGS_MESSAGE_SELECTOR_CHECKED = "MessageSelectorChecked"; //$NON-NLS-1$
	public static final String SETTINGS_MESSAGE_SELECTOR ="MessageSelector"; //$NON-NLS-1$


	
	/**
	 * Lists all 26 setting keys declared above, each exactly once, in an order that differs from
	 * their declarations. A new filter setting key must be added here as well as declared.
	 */
	public static final String[] FILTER_DIALOG_SETTINGS = new String[] {
		SETTING_ABSOLUTE_TIME_CHECKED,
		SETTING_ABSOLUTE_TIME_END_COMBO_SELECTION,
		SETTING_ABSOLUTE_TIME_START_COMBO_SELECTION,
		SETTING_ENABLE_ALL_FILTERS,
		SETTING_JOB_CHECKED,
		SETTING_LAST_RUN_STATUS_CHECKED,
		SETTING_LAST_RUN_STATUS_COMBO_SELECTION,
		SETTING_NEXT_SCHEDULED_DATE_CHECKED,
		SETTING_RELATIVE_TIME_CHECKED,
		SETTING_RELATIVE_TIME_COMBO_SELECTION,
		SETTING_SELECTED_JOB_CHECKED,
		SETTING_USER_ENTERED_JOB_CHECKED,
		SETTING_USER_ENTERED_JOB_TEXT,
		SETTING_VERSION_CHECKED,
		SETTING_VERSION_COMBO_SELECTION,
		SETTING_EXECUTION_MODE_CHECKED,
		SETTING_EXECUTION_MODE,
		SETTINGS_SCHEDULE_TYPE_CHECKED,
		SETTINGS_TIME_BASED_SCHEDULE_CHECKED,
		SETTINGS_MESSAGE_BASED_SCHEDULE_CHECKED,
		SETTINGS_MESSAGE_DOMAIN_CHECKED,
		SETTINGS_MESSAGE_DOMAIN_NAME,
		SETTINGS_MESSAGE_TEXT_CHECKED,
		SETTINGS_MESSAGE_TEXT,
		SETTINGS_MESSAGE_SELECTOR_CHECKED,
		SETTINGS_MESSAGE_SELECTOR
		
	};

		
	
	//Common Constants
	public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd");
	/**
	 * DISPLAY_FORMAT is built once, when the interface is first initialised, using the default
	 * locale's short date and short time styles. A later change of default locale does not affect
	 * it.
	 */
	public static final DateFormat DISPLAY_FORMAT = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
	/**
	 * Here 'T' is a literal letter, and Z writes the zone as a signed four-digit offset with no
	 * colon, such as +0100.
	 */
	public static final String ISO_FORMAT ="yyyy-MM-dd'T'HH:mm:ssZ";
	/**
	 * SERVER_FORMAT is built from ISO_FORMAT, so editing that pattern changes both the string and
	 * this formatter. The instance is shared, so a time-zone or pattern change made on it is seen
	 * by every caller.
	 */
	public static final DateFormat SERVER_FORMAT = new SimpleDateFormat(ISO_FORMAT);	
	
	// Date Constants to filter out last run statuses and start date/time
	public static final int CURRENT_DAY = 0;
	/**
	 * The range selectors run from 0 through 14 with no gaps. The RECENT_ values cover past
	 * periods and the NEXT_ values cover matching future periods.
	 */
	public static final int CURRENT_WEEK 	= 1;
	public static final int CURRENT_MONTH 	= 2;
	public static final int CURRENT_QUARTER = 3;
	public static final int CURRENT_YEAR 	= 4;
	public static final int RECENT_30_DAYS 	= 5;
	public static final int RECENT_3_MONTHS = 6;
	public static final int RECENT_6_MONTHS = 7;
	public static final int RECENT_9_MONTHS = 8;
	public static final int RECENT_12_MONTHS = 9;
	public static final int NEXT_30_DAYS = 10;
	public static final int NEXT_3_MONTHS = 11;
	public static final int NEXT_6_MONTHS = 12;
	public static final int NEXT_9_MONTHS = 13;
	public static final int NEXT_12_MONTHS = 14;
	
	/**
	 * Each mode name is a distinct string, so modes can be told apart by comparing with equals.
	 */
	public static final String MODE_SCHEDULED="ScheduledExecutionMode";
	public static final String MODE_RUN_NOW="RunJobNowExecutionMode";
	public static final String MODE_MESSAGE="MessageExecutionMode";
}
