package com.galtetec.loginsdk.bean;

/**
 * The cloud archive server's reply to a user sync.
 */
public class ResultBean {
    /**
     * Filled from the reply's JSON. code stays 0 when the reply has none.
     */
    public int code;
    public String message;
}
