/*
 * Routes events by string type to registered Java listeners, and separately pushes events into the
 * game's JavaScript runtime. Callers get the one shared dispatcher through getInstance, register
 * listeners per type, and later notify them with an optional payload. Listeners run synchronously
 * on the notifying thread. EvalString_EmitJsEvent does not use the listener map: it formats a call
 * to a global JS function and queues it on the GL thread.
 */
package eventdispatcher;

import android.util.Log;

import java.util.HashMap;
import java.util.Vector;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class EventDispatcher {

    /**
     * Maps each event type to its listeners in registration order. A type keeps an empty vector
     * after its last listener is removed, until removeListeners drops it.
     */
    private HashMap<String, Vector<EventListener>> listenerMap;
    private static EventDispatcher instance;

    private EventDispatcher() {
        listenerMap = new HashMap<>();
    }

    public interface EventListener extends java.util.EventListener {
        void handleEvent(String type, Object params);
    }

    public void addListener(String type, EventListener listener) {

        if (!listenerMap.containsKey(type)) {
            Vector<EventListener> vlis = new Vector<>();
            this.listenerMap.put(type, vlis);
        }
        // Duplicates are not filtered, so adding the same listener twice makes it fire twice per
        // notification.
        this.listenerMap.get(type).add(listener);

    }

    public void removeListener(String type, EventListener listener) {

        if (!this.listenerMap.containsKey(type)) {
            return;
        }
        Vector<EventListener> vlis = this.listenerMap.get(type);
        if (vlis.contains(listener)) {
            vlis.remove(listener);
        }

    }

    public void removeListeners(String type) {
        if (this.listenerMap.containsKey(type)) {
            this.listenerMap.remove(type);
        }
    }

    public void notifyListenerEvents(String type) {
        this.notifyListenerEvents(type, null);
    }

    public void notifyListenerEvents(String type, Object params) {
        Vector<EventListener> vlis = null;
        if (this.listenerMap.containsKey(type)) {
            vlis = this.listenerMap.get(type);
            // Iterates over a copy, so a listener may add or remove listeners during dispatch
            // without a ConcurrentModificationException. Such changes take effect from the next
            // notification.
            for (EventListener listener : new Vector<>(vlis)) {
                listener.handleEvent(type, params);
            }
        }
    }

    /**
     * Lazily creates the singleton. It is synchronized so two threads racing on first use cannot
     * create separate dispatchers.
     */
    public synchronized static EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public static void EvalString_EmitJsEvent(final String name, String argument) {
        // escape the argument so it stays inside the single-quoted JS string literal
        String safeArgument = argument == null ? null : argument.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
        // The JS side is called only if window.EventDispatcherEmit exists. Backslashes are escaped
        // first so the backslashes added for quotes are not doubled: it's becomes it\'s. A null
        // argument reaches JS as the text null in quotes.
        final String callStr = String.format("if (!!window[\"EventDispatcherEmit\"]) { window[\"EventDispatcherEmit\"]( \"%s\", '%s' ); }", name, safeArgument);

        Log.d("EventDispatcher", "EvalString_EmitJsEvent: " + callStr);

        AppActivity.currentActivity().runOnGLThread(new Runnable() {

            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(callStr);
            }
        });
    }
}
