// Stand-in for a Bukkit plug-in as the server lists it.
package org.bukkit.plugin;

public interface Plugin {

    String getName();
}
