package script;

/**
 * Receives the messages of a script page, reading each message's arguments from the context.
 */
public interface ScriptHandler {
    void handleMessage(ScriptContext reader, String message);
}
