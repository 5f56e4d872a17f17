// Replacement for the live quote service's client: answers from the quotes file named by the
// system property datafye.quote.live.quotes, one "market,symbol,bidPrice,bidSize,askPrice,askSize"
// a line.
package com.datafye.quote.live;

import com.nv.datafye.roe.GetLiveTopOfBookQuotesRequestMessage;
import com.nv.datafye.roe.GetLiveTopOfBookQuotesResponseMessage;
import com.nv.datafye.roe.Market;
import com.nv.datafye.roe.TopOfBookQuote;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public final class Client {

    public Client(String name, String instance) {
    }

    public GetLiveTopOfBookQuotesResponseMessage getLiveTopOfBookQuotes(GetLiveTopOfBookQuotesRequestMessage request) throws IOException {
        final List<String> lines = Files.readAllLines(Paths.get(System.getProperty("datafye.quote.live.quotes", "stubs/quotes.csv")));
        final GetLiveTopOfBookQuotesResponseMessage response = GetLiveTopOfBookQuotesResponseMessage.create();
        for (String symbol : request.getSymbols()) {
            for (String line : lines) {
                final String[] f = line.split(",");
                if (Market.valueOf(f[0]) == request.getMarket() && f[1].equals(symbol)) {
                    response.addQuotes(new TopOfBookQuote(f[1], Double.parseDouble(f[2]), Long.parseLong(f[3]),
                                                          Double.parseDouble(f[4]), Long.parseLong(f[5])));
                    break;
                }
            }
        }
        return response;
    }
}
