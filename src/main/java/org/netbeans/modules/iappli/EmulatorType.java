/*
 * Holds one emulator configuration as a service, created lazily from a single emulator environment
 * that all instances share. The static initializer copies doja.properties into the system
 * properties before it resolves that environment, because the environment class is named by the
 * doja.emulator.class property. When an instance is saved, its configuration goes into an
 * NbMarshalledObject. If reading that object back fails, the marshalled form is kept and the
 * instance is marked invalid, so a later save writes it out again unchanged.
 */
package org.netbeans.modules.iappli;

import com.sun.kvem.environments.EmulatorConfiguration;
import com.sun.kvem.environments.EmulatorEnvironment;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.MessageFormat;

import org.netbeans.modules.iappli.emulator.InvalidConfiguration;
import org.netbeans.modules.iappli.emulator.SampleEnvironment;
import org.openide.NotifyDescriptor;
import org.openide.ServiceType;
import org.openide.TopManager;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.io.NbMarshalledObject;

/** 
 * Service type holding an emulator configuration.
 *
 */
public class EmulatorType extends ServiceType {

	/**
	 * Must run first: it copies doja.properties into the system properties that
	 * getEmulatorEnvironment reads for doja.emulator.class.
	 */
	static final long serialVersionUID = -25209876999301432L;
	
	public static final String PROP_VALID = "valid"; // NOI18N
	
	public static final String PROP_EMULATOR_CONFIGURATION = "emulatorConfiguration"; // NOI18N
	
	private transient boolean valid = true;
	// Serialized configuration kept as is when it could not be restored
	private transient NbMarshalledObject nbobject;

	private transient EmulatorConfiguration emulatorConfiguration;
	
	static {
		// The order matters: without setSettings first, doja.emulator.class would not be set yet
		// and the SampleEnvironment fallback would be used.
		IappliModule.setSettings();
		getEmulatorEnvironment();
	}
    	
	public EmulatorType() {
		// Naming reads the configuration, so building an instance creates one; valid is already
		// true here, so a fresh instance asks the environment for a new configuration.
		setName(createName());
	}

	protected String createName() {
		return getConfigurationName();
	}
	
	/** Getter for displayName */
	protected String displayName () {
		return NbBundle.getBundle(EmulatorType.class).getString("CTL_EmulatorTypeName");
	}

	/** Getter for help context */
	public HelpCtx getHelpCtx () {
		return HelpCtx.DEFAULT_HELP;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		boolean old = this.valid;
		this.valid = valid;
		firePropertyChange(PROP_VALID, new Boolean(old), new Boolean(valid));
	}
	
	public String getConfigurationName() {
		return getEmulatorConfiguration().getName();
	}

	public EmulatorConfiguration getEmulatorConfiguration() {
		// Because the field is transient, it is null after a failed readObject, and the invalid
		// flag then yields an InvalidConfiguration placeholder.
		if (emulatorConfiguration == null) {
			if (isValid()) {
				emulatorConfiguration = getEmulatorEnvironment().createConfiguration();
			} else {
				emulatorConfiguration = new InvalidConfiguration();
			}
		}
		return emulatorConfiguration; 
	}
	
	public void setEmulatorConfiguration(EmulatorConfiguration emulatorConfiguration) {
		EmulatorConfiguration old = this.emulatorConfiguration;
		this.emulatorConfiguration = emulatorConfiguration;
		firePropertyChange(PROP_EMULATOR_CONFIGURATION, old, this.emulatorConfiguration);
	}
	
	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.defaultWriteObject();
		NbMarshalledObject obj = null;
		// An invalid instance writes back the stored marshalled object rather than its
		// placeholder, so an unreadable configuration is not lost.
		if (isValid()) {
			obj = new NbMarshalledObject(getEmulatorConfiguration());
		} else {
			obj = nbobject;
		}
		stream.writeObject(obj);
	}

	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		stream.defaultReadObject();
		NbMarshalledObject obj = (NbMarshalledObject)stream.readObject();
		try {
			// Both obj.get() and the cast can throw, for example when the configuration class
			// cannot be loaded, and either lands in the catch below.
			setEmulatorConfiguration((EmulatorConfiguration)obj.get());
			setValid(true);
		} catch (Exception ex) {
			// keep the serialized form so it is written back unchanged
			nbobject = obj;
			setValid(false);
		}
	}

	public static EmulatorEnvironment getEmulatorEnvironment() {
		// The environment is resolved only once. A missing property (null name, failing at trim)
		// or a class that cannot be loaded falls back to SampleEnvironment and shows the user the
		// name that was read.
		if (ee == null) {
			String name = System.getProperty("doja.emulator.class");
			try {
				ee = (EmulatorEnvironment)TopManager.getDefault().systemClassLoader().loadClass(name.trim()).newInstance();
			} catch (Exception ex) {
				if (Boolean.getBoolean("netbeans.debug.exceptions")) { // NOI18N
					ex.printStackTrace();
				}
				ee = new SampleEnvironment();
				String msg = MessageFormat.format(NbBundle.getBundle(EmulatorType.class).getString("FMT_EmulatorEnvironmentNotFound"), new Object[]{name}); //NOI18N
				NotifyDescriptor nd = new NotifyDescriptor.Message(msg, NotifyDescriptor.ERROR_MESSAGE);
				TopManager.getDefault().notify(nd);
			}
		}
		return ee;
	}
	private static EmulatorEnvironment ee;
}
