package com.qualara.mgmt.prms.core.work;

import com.qualara.mgmt.prms.core.PRMSCoreCopyright;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * Defines the base model for model objects.  Provides support for property change
 * events via the PropertyChangeListener.
 */

@PRMSCoreCopyright("\r\n" + 
				"\r\n" + 
				"Licensed Materials - Property of Example Corp.\r\n" + 
				"\r\n" + 
				"Example Products: Collaboration and Deployment Services\r\n" + 
				"\r\n" + 
				"\u00A9 Copyright Example Corp. 2000, 2011\r\n" + 
				"\r\n" + 
				"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" + 
				"Schedule Contract with Example Corp.\r\n" + 
				"\r\n") 
public class BaseModel implements Cloneable, Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so it is not serialized; readObject recreates it, otherwise a deserialized model
	 * would throw on the first listener call.
	 */
	private transient PropertyChangeSupport i_propertyChangeListeners = new PropertyChangeSupport( this );
	
	/**
	 * Add another Meta Data Model Property Change Listener
	 * 
	 * @param listener   listener to add
	 */
	synchronized public void addPropertyChangeListener( PropertyChangeListener listener )
	{
		// A null listener is rejected here rather than silently ignored.
		if ( listener == null )
			throw new IllegalArgumentException();
		
		i_propertyChangeListeners.addPropertyChangeListener( listener );
	}
	
	/**
	 * notify listeners of a Property Change Event.  
	 * 
	 * @param property
	 * @param oldValue
	 * @param newValue
	 */
	protected void firePropertyChange( String property, Object oldValue, Object newValue )
	{
		// Skips building the event when nobody listens to this property; listeners registered for
		// all properties also count.
		if ( i_propertyChangeListeners.hasListeners( property ) )
			i_propertyChangeListeners.firePropertyChange( property, oldValue, newValue );
	}
	
	/**
	 * Remove an existing Meta Data Model Property Change Listener
	 * 
	 * @param listener   listener to remove
	 */
	synchronized public void removePropertyChangeListener( PropertyChangeListener listener )
	{
		// Removing null is a quiet no-op, unlike adding null, which throws.
		if ( listener != null )
			i_propertyChangeListeners.removePropertyChangeListener( listener );
	}
	
	/**
	 * Special method that supports deserialization, recreating the transient
	 * listener support so the object gets initialized
	 * @param in ObjectInputStream stream to read/deserialize object
	 * 
	 * @throws IOException I/O exception
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream in) 
	                 throws IOException, ClassNotFoundException 
	{
		// default deserialization
		in.defaultReadObject();
		
		// initialize property change listener
		this.i_propertyChangeListeners = new PropertyChangeSupport( this );
    }
}
