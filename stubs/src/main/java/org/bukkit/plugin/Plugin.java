// Stand-in for the server API: a plug-in, as the server sees it.
package org.bukkit.plugin;

import org.bukkit.Server;

public interface Plugin {

    String getName();

    Server getServer();
}
