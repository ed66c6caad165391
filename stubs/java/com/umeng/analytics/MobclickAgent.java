// Stand-in for UMeng's analytics agent: only its page collection modes.
package com.umeng.analytics;

public class MobclickAgent {
    public enum PageMode {
        AUTO
    }
}
