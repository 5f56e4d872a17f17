/*
 * Names the two markets a top-of-book quote request can select from.
 */
package com.nv.datafye.roe;

public enum Market { Equities, Crypto }
