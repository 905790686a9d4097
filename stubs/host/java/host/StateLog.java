/*
 * Part of the host: records every state ProxyService reports, through the app's own client.
 */
package host;

import com.cydavik.android.pdview.proxy.ProxyService;

import java.util.ArrayList;
import java.util.List;

public class StateLog extends ProxyService.ProxyClient {
    public final List<Integer> states = new ArrayList<>();

    @Override
    public void onStateChanged(int state) {
        if (states.isEmpty() || states.get(states.size() - 1) != state)
            states.add(state);
    }

    public int last() {
        return states.isEmpty() ? -1 : states.get(states.size() - 1);
    }
}
