package fenlavel;

import android.content.Context;
import android.util.Log;

import brameTec.BrameTec;

/**
 * Wraps BrameTec; enabled state mirrors its isInit flag at the time tryEnabled is called.
 */
public class LongruiDTUtil {
    private static LongruiDTUtil instance;
    private static String TAG = "LongruiDTUtil";
    private LongruiDTUtil() {
    }

    public static synchronized LongruiDTUtil getInstance() {
        if (instance == null) {
            instance = new LongruiDTUtil();
        }
        return instance;
    }

    private boolean isEnabled = false;

    /**
     * Returns false whenever BrameTec has not finished its own initialisation.
     */
    public boolean tryEnabled(Context context) {
        isEnabled = true;
        if (!BrameTec.getInstance().isInit) {
            isEnabled = false;
        }

        return isEnabled;
    }

    /**
     * Checks isInit directly rather than isEnabled, so it works without tryEnabled having been
     * called.
     */
    public void Pay(String goodsId,String goodsName,String amount,int goodsType, String goodsCurrency, String cpname,String extension) {
        if (!BrameTec.getInstance().isInit) {
            return;
        }
        // Exceptions from the payment call are logged and swallowed so tracking cannot crash the
        // caller.
        try {
            BrameTec.getInstance().Pay(goodsId,goodsName,amount,goodsType,goodsCurrency,cpname,extension);
        }catch (Exception e) {
            Log.e(TAG, "Pay Track Exception :" + e.toString());
        }
    }
}
