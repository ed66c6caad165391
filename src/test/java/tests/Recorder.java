package tests;

import com.galtetec.loginsdk.callback.LoginInterfaceJson;

import java.util.List;

/** Keeps what a login callback receives; an error is kept as "error <message>". */
class Recorder implements LoginInterfaceJson {
    /**
     * Shared with the test; entries are appended in callback order, so tests index them by call
     * sequence.
     */
    private final List<String> results;

    Recorder(List<String> results) {
        this.results = results;
    }

    @Override
    public void onError(String value) {
        results.add("error " + value);
    }

    @Override
    public void onfull(String value) {
        results.add(value);
    }
}
