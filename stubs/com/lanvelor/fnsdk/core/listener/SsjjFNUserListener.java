// Stand-in for the maker's core SDK listener (com.lanvelor.fnsdk.core.listener.SsjjFNUserListener); the crash
// plug-in uses it only as a parameter type.
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNUserListener {
}
