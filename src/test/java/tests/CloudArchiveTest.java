/*
 * Runs ArchiveNetwork against a local ArchiveServer, pointing the cloudarchive_url setting at it
 * before each launch. Each callback result is recorded as text, and next() waits on the main
 * looper for the following one. The tests insert, query and update archives, expect 404 for a
 * missing archive, and sign values that need URL encoding. A final test alters a request after
 * signing and expects 401 through onError.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.galtetec.loginsdk.callback.ArchiveInterface;
import com.galtetec.loginsdk.network.ArchiveNetwork;
import com.galtetec.loginsdk.network.HttpService;
import com.galtetec.loginsdk.network.NetworkInit;
import com.galtetec.loginsdk.network.SignInterceptor;

import device.Launcher;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import server.ArchiveServer;

public class CloudArchiveTest extends AppTestBase {
    /**
     * Static, so the server is created once and shared by every test of the class, which runs in
     * one JVM.
     */
    private static ArchiveServer server;
    /**
     * Filled by the recorder in arrival order. Errors carry an "error " prefix so next() can tell
     * them apart from replies.
     */
    private final List<String> results = new ArrayList<>();
    private final ArchiveInterface recorder = new ArchiveInterface() {
        public void onfull(String json) {
            results.add(json);
        }

        public void onError(String msg) {
            results.add("error " + msg);
        }
    };

    @Override
    protected void beforeLaunch() throws Exception {
        if (server == null) {
            server = new ArchiveServer(0);
        }
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The port is the same for every test. This matters because NetworkInit keeps its service,
        // and the base URL inside it, from the first build.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg)
                .applicationInfo.metaData.putString("cloudarchive_url", "http://127.0.0.1:" + server.port() + "/");
    }

    /** Waits for the next answer, which arrives on the main thread. */
    private JSONObject next() throws InterruptedException {
        // Polls in 20 ms steps, at most 250 times (about 5 seconds), until one more result has
        // arrived. If none came, results.get throws.
        int expected = results.size() + 1;
        for (int i = 0; i < 250 && results.size() < expected; i++) {
            Launcher.pass(20);
        }
        String last = results.get(expected - 1);
        // An error becomes {"error": text}, so a test can read it like any reply.
        return last.startsWith("error ") ? new JSONObject().fluentPut("error", last) : JSON.parseObject(last);
    }

    @Test
    public void insertThenQueryGivesTheArchiveBack() throws Exception {
        ArchiveNetwork.insertArchive("player1", "{\"coins\":5}", recorder);
        // Insert answers code 200, and the query then returns the stored text under archive.
        assertEquals(200, next().getIntValue("code"));
        ArchiveNetwork.queryArchive("player1", recorder);
        assertEquals("{\"coins\":5}", next().getString("archive"));
    }

    @Test
    public void updateReplacesTheArchive() throws Exception {
        ArchiveNetwork.insertArchive("player2", "v1", recorder);
        next();
        ArchiveNetwork.updateArchive("player2", "v2", recorder);
        // Update answers with the new archive itself.
        assertEquals("v2", next().getString("archive"));
        ArchiveNetwork.queryArchive("player2", recorder);
        assertEquals("v2", next().getString("archive"));
    }

    @Test
    public void queryAndUpdateOfNoArchiveAnswerTheirError() throws Exception {
        ArchiveNetwork.queryArchive("nobody", recorder);
        // A missing archive answers 404 to a query, and to an update with the message "no
        // archive".
        assertEquals(404, next().getIntValue("code"));
        ArchiveNetwork.updateArchive("nobody", "v1", recorder);
        JSONObject update = next();
        assertEquals(404, update.getIntValue("code"));
        assertEquals("no archive", update.getString("message"));
    }

    @Test
    public void signCoversTheDecodedValuesOfQueriesAndForms() throws Exception {
        // The spaces, plus sign, ampersand and percent escape in both values must be signed as
        // their decoded text for the server to accept the request.
        ArchiveNetwork.insertArchive("player 3+&%41", "a b+c", recorder);
        assertEquals(200, next().getIntValue("code"));
        ArchiveNetwork.queryArchive("player 3+&%41", recorder);
        assertEquals("a b+c", next().getString("archive"));
    }

    @Test
    public void requestWhoseSignDoesNotMatchReachesOnError() throws Exception {
        // Builds the real service first, so the field holds a value to restore afterwards.
        NetworkInit.getService();
        Field service = NetworkInit.class.getDeclaredField("service");
        service.setAccessible(true);
        Object signed = service.get(null);
        // The second interceptor runs after SignInterceptor has signed the request and then
        // rewrites userId, so the signature no longer matches.
        OkHttpClient altered = new OkHttpClient.Builder().addInterceptor(new SignInterceptor())
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .url(chain.request().url().newBuilder().setQueryParameter("userId", "player4-other").build()).build()))
                .build();
        // Replaces the cached service by reflection, since getService never rebuilds once the
        // field is set.
        service.set(null, new Retrofit.Builder().baseUrl("http://127.0.0.1:" + server.port() + "/").client(altered)
                .addConverterFactory(new Retrofit2ConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(HttpService.class));
        try {
            ArchiveNetwork.queryArchive("player4", recorder);
            // The 401 reaches onError, not onfull.
            assertTrue(next().getString("error").contains("401"));
        } finally {
            // Restored in finally, so later tests of this class, which share the singleton, get
            // the signed service back.
            service.set(null, signed);
        }
    }
}
