/*
 * Sets up i-appli support when the module is installed or restored: it loads the native kjava
 * library, unpacks the bundled templates jar into the templates folder, copies doja.properties
 * into the system properties, and registers a listener on TopManager. When the "places" property
 * changes, the listener waits one second, checks whether the project desktop node changed, and
 * then either makes the KJava compiler the default or asks the user. getKJavaHome and
 * getKJavaProperties find or create the iappli folder on the default file system and parse
 * doja.properties from it. On closing, the profile environment is shut down.
 */
package org.netbeans.modules.iappli;

import com.ixvano.kvem.environment.ProfileEnvironment;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Properties;

import org.netbeans.modules.iappli.settings.KJavaOptions;
import org.netbeans.modules.iappli.settings.KJavaSettings;
import org.netbeans.modules.java.settings.JavaSettings;
import org.openide.NotifyDescriptor;
import org.openide.TopManager;
import org.openide.compiler.CompilerType;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.modules.ModuleInstall;
import org.openide.nodes.Node;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.util.SharedClassObject;

/**
 * Module installer for the i-appli support.
 *
 */
public class IappliModule extends ModuleInstall {

	static final long serialVersionUID = -5615388419434301432L;
	
	/**
	 * Runs as both listener and task: events only schedule run(), and run() decides whether
	 * anything changed by comparing desktop nodes.
	 */
	static class TopManagerPropertyListener implements PropertyChangeListener, Runnable {

		Node node;

		public TopManagerPropertyListener() {
			this(false);
		}
		
		/**
		 * With installed true, node stays null, so the first run always sees a change and checks
		 * the compiler. Otherwise the current node is recorded and the check waits for a project
		 * switch.
		 */
		public TopManagerPropertyListener(boolean installed) {
			if (installed) {
				checkCompiler();
			} else {
				node = TopManager.getDefault().getPlaces().nodes().projectDesktop();
			}
		}
		
		public void propertyChange(PropertyChangeEvent evt) {
			if (evt.getPropertyName().equals("places")) {
				checkCompiler();
			}
		}

		public void checkCompiler() {
			// Runs run() one second later on a RequestProcessor thread, not on the caller's
			// thread.
			RequestProcessor.postRequest(this, 1000);
		}

		public void run() {
			Node n = TopManager.getDefault().getPlaces().nodes().projectDesktop();
			// An unchanged node means the project did not switch; returning here keeps the user
			// from being asked twice.
			if (node == n) {
				// ノード状態が変わらないので無視する
				return;
			}
			node = n;
			// Default Compiler の設定
			if (((KJavaSettings)KJavaSettings.findObject(KJavaSettings.class, true)).isDefaultCompiler()) {
				setDefaultCompiler();
			} else {
				KJavaOptions kjavaOptions = (KJavaOptions)KJavaOptions.findObject(KJavaOptions.class, true);
				if (kjavaOptions.isCheckCompiler() && !(getDefaultCompiler() instanceof KJavaCompilerType)) {
					String option = NbBundle.getBundle(IappliModule.class).getString("LBL_Never");
					NotifyDescriptor desc = new NotifyDescriptor(
						NbBundle.getBundle(IappliModule.class).getString("MSG_CheckCompiler"),
						NbBundle.getBundle(IappliModule.class).getString("MSG_CheckCompilerTitle"),
						NotifyDescriptor.YES_NO_OPTION,
						NotifyDescriptor.QUESTION_MESSAGE,
						new Object[]{NotifyDescriptor.YES_OPTION, NotifyDescriptor.NO_OPTION, option},
						NotifyDescriptor.YES_OPTION);
					java.lang.Object value = TopManager.getDefault().notify(desc);
					// Yes installs the compiler, the extra option turns off all future checks, and
					// No does nothing.
					if (value.equals(NotifyDescriptor.YES_OPTION)) {
						setDefaultCompiler();
					}
					if (value.equals(option)) {
						kjavaOptions.setCheckCompiler(false);
					}
				}
			}
		}
		
		protected CompilerType getDefaultCompiler() {
			JavaSettings jst = (JavaSettings) JavaSettings.findObject(JavaSettings.class, true);
			return ((CompilerType)jst.getCompiler());
		}

		protected void setDefaultCompiler(CompilerType type) {
			JavaSettings jst = (JavaSettings) JavaSettings.findObject(JavaSettings.class, true);
			jst.setCompiler(type);
		}

		protected void setDefaultCompiler() {
			CompilerType compiler = (CompilerType)TopManager.getDefault().getServices().find(KJavaCompilerType.class);
			// If no KJavaCompilerType service is registered, the Java compiler setting is left as
			// it is.
			if (compiler != null) {
				setDefaultCompiler(compiler);
			}
		}
		
	}

	public static final String KJAVA = "iappli"; // NOI18N
	
	public static final String INSTALL_PROPERTIES = "doja.properties"; // NOI18N
	
	static final String TEMPLATES = "org/netbeans/modules/iappli/toinstall/templates.jar"; // NOI18N

	static final String SUPPORT = "org/netbeans/modules/iappli/toinstall/kjava.jar"; // NOI18N
		
	public IappliModule() {
	}

	public void installed () {
		restored();
	}

	public void restored () {
		// If the library cannot be found, an UnsatisfiedLinkError is thrown here and the rest of
		// restored() is skipped.
		System.loadLibrary("kjava"); // NOI18N
		copyTemplates();
		setSettings();
		// Guards against adding a second listener if restored() runs again in the same session.
		if (listener == null) {
			listener = new TopManagerPropertyListener(true);
			TopManager.getDefault().addPropertyChangeListener(listener);
		}
	}

	public void uninstalled() {
		if (listener != null) {
			TopManager.getDefault().removePropertyChangeListener(listener);
		}
	}

	public boolean closing() {
		ProfileEnvironment.destory();
		return true;
	}

	private void copyTemplates() {
		FileObject templates = ((DataObject)TopManager.getDefault().getPlaces().folders().templates()).getPrimaryFile();
		install(templates, TEMPLATES);
	}

	private void copyOther() {
		FileObject root = TopManager.getDefault().getRepository().getDefaultFileSystem().getRoot();
		install(root, SUPPORT);
	}

	protected void install(FileObject parent, String jarname) {
		try {
			InputStream is = getClass().getClassLoader().getResourceAsStream(jarname);
			// Unpacks the jar's entries into the parent folder; the resource path is resolved from
			// the root of the module's class loader.
			FileUtil.extractJar(parent, is);
		} catch (IOException ex) {
			TopManager.getDefault().notifyException(ex);
		}
	}
	
	static boolean settingsProcessed = false;

	// Copies the entries of doja.properties into the system properties once
	public static void setSettings() {
		// Because the flag is static, later edits to doja.properties are not seen in this session.
		// Its entries overwrite any system property with the same key.
		if (!settingsProcessed) {
			Properties props = IappliModule.getKJavaProperties();
			Enumeration e = props.propertyNames();
			while (e.hasMoreElements()) {
				String key = (String)e.nextElement();
				System.setProperty(key, props.getProperty(key)); 
			}
			settingsProcessed = true;
		}
	}
	
	public static FileObject getKJavaHome() {
		FileObject result = null;
		try {
			result = TopManager.getDefault().getRepository().getDefaultFileSystem().getRoot();
			FileObject folder = result.getFileObject(KJAVA);
			// If createFolder throws, result still holds the file system root, so the root is
			// returned instead of the iappli folder.
			if (folder == null) {
				result = result.createFolder(KJAVA);
			} else {
				result = folder;
			}
		} catch (IOException ex) {
			if (Boolean.getBoolean("netbeans.debug.exceptions")) { // NOI18N
				ex.printStackTrace();
			}
		}
		return result;
	}

	public static Properties getKJavaProperties() {
		FileObject kpfo = IappliModule.getKJavaHome();
		Properties result = new Properties();
		InputStream is = null;
		try {
			FileObject kp = kpfo.getFileObject(INSTALL_PROPERTIES);
			if (kp != null) {
				is = kp.getInputStream();
				// Reads with the platform default charset.
				InputStreamReader inputStreamReader = new InputStreamReader(is);
				BufferedReader reader = new BufferedReader(inputStreamReader);
				String line = null;
				while ((line = reader.readLine()) != null) {
					if (line.length() == 0) {
						continue;
					}
					char ch = line.charAt(0);
					// A small parser: blank lines and lines starting with '#' or '!' are skipped,
					// and lines without '=' are ignored. There are no escapes or continuation
					// lines.
					if (ch == '#' || ch == '!') {
						continue;
					}
					if (line.indexOf("=") != -1) {
						// Splits at the first '=' without trimming, so "a = b" gives key "a " and
						// value " b"; getEmulatorEnvironment trims the class name it reads.
						String key = line.substring(0, line.indexOf("="));
						String value = line.substring(line.indexOf("=")+1, line.length());
						result.setProperty(key,value);
					}
				}
			} else {
				// A missing file gives empty Properties, so setSettings copies nothing.
				System.err.println("No properties (doja.properties)"); 
			}
		} catch (IOException ex) {
			// If reading fails partway, the entries read so far are still returned.
			Support.debugException(ex);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
		}
		return result;
	}

	private static PropertyChangeListener listener;
	
}
