/*
 * Emulator configuration that contributes no command-line arguments and reports, as its name, an
 * error message looked up in this class's resource bundle.
 */
package org.netbeans.modules.iappli.emulator;

import com.sun.kvem.environments.EmulatorConfiguration;

import org.openide.util.NbBundle;

public class InvalidConfiguration implements EmulatorConfiguration {

    static final long serialVersionUID = -1115388419434301432L;

    /** Creates a new instance of InvalidConfiguration */
    public InvalidConfiguration() {
    }

    public String getConfigurationString() {
        return "";
    }

    public String getName() {
        return NbBundle.getBundle(InvalidConfiguration.class).
                getString("ERR_InvalidConfiguration");
    }
}
