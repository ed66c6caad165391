/*
 * Receives an SDK outcome as a numeric code and a map of named values.
 */
package sdkutil;

import java.util.Map;

public interface SDKResultListener {
    void OnResult(int code, Map<String, Object> data);
}
