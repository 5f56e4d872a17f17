package com.nv.datafye.roe;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The live quote service's answer: one quote for each requested symbol that it knows.
 */
public final class GetLiveTopOfBookQuotesResponseMessage {

    private final List<TopOfBookQuote> _quotes = new ArrayList<TopOfBookQuote>();

    public static GetLiveTopOfBookQuotesResponseMessage create() {
        return new GetLiveTopOfBookQuotesResponseMessage();
    }

    @JsonProperty("quotes")
    public List<TopOfBookQuote> getQuotes() {
        return _quotes;
    }

    public void addQuotes(TopOfBookQuote quote) {
        _quotes.add(quote);
    }

    /**
     * Releases the content. The message must not be used afterwards.
     */
    public void dispose() {
        _quotes.clear();
    }
}
