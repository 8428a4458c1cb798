package com.bm.common;

/**
 * SessionChange Listener
 */
public interface BaseSessionChangeListener {

    /**
     *
     * @param baseSession
     * @param type online_1/offline_2
     */
    void change(BaseSession baseSession, int type);

}
