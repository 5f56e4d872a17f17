/*
 * Carries one symbol's best bid and ask as immutable values, which are serialized to JSON as an
 * object with symbol, bidPrice, bidSize, askPrice and askSize.
 */
package com.nv.datafye.roe;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The best bid and ask of one symbol.
 */
public final class TopOfBookQuote {

    /**
     * The class has no getters, so these annotations are what let Jackson see the private fields.
     */
    @JsonProperty("symbol")
    private final String _symbol;
    @JsonProperty("bidPrice")
    private final double _bidPrice;
    @JsonProperty("bidSize")
    private final long _bidSize;
    @JsonProperty("askPrice")
    private final double _askPrice;
    @JsonProperty("askSize")
    private final long _askSize;

    public TopOfBookQuote(String symbol, double bidPrice, long bidSize, double askPrice, long askSize) {
        _symbol = symbol;
        _bidPrice = bidPrice;
        _bidSize = bidSize;
        _askPrice = askPrice;
        _askSize = askSize;
    }
}
