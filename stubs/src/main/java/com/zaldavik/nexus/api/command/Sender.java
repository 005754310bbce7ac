// Stands in for nexus: whoever runs a command.
package com.zaldavik.nexus.api.command;

public interface Sender {

    void sendMessage(String message);
}
