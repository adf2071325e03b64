// Stand-in for the maker's core SDK product type (com.lanvelor.fnsdk.core.entity.SsjjFNProduct); the crash
// plug-in uses it only as a parameter type.
package com.lanvelor.fnsdk.core.entity;

public class SsjjFNProduct {
}
