/*
 * Callback that reports whether a sync succeeded, along with its syncKey.
 */
package com.ps.screenmanager.service;

public interface SyncListener
{
    void onSyncComplete(boolean success, String syncKey);
}
