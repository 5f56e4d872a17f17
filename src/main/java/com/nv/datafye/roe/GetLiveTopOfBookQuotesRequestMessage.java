package com.nv.datafye.roe;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the live quote service for the top of book of each symbol in one market.
 */
public final class GetLiveTopOfBookQuotesRequestMessage {

    private final List<String> _symbols = new ArrayList<String>();
    private Market _market;

    public static GetLiveTopOfBookQuotesRequestMessage create() {
        return new GetLiveTopOfBookQuotesRequestMessage();
    }

    public Market getMarket() {
        return _market;
    }

    public void setMarket(Market market) {
        _market = market;
    }

    public List<String> getSymbols() {
        return _symbols;
    }

    public void addSymbols(String symbol) {
        _symbols.add(symbol);
    }
}
