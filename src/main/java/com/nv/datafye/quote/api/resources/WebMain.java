/*
 * Serves GET /datafye-quote-api/quotes/live/topofbook as JSON. The market and comma-separated
 * symbols query parameters fill a top-of-book request message. One static Client, shared by every
 * request, fetches the response, and a shared ObjectMapper writes it out before the message is
 * disposed.
 */
package com.nv.datafye.quote.api.resources;

import com.datafye.quote.live.Client;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.neeve.trace.Tracer;
import com.nv.datafye.roe.GetLiveTopOfBookQuotesRequestMessage;
import com.nv.datafye.roe.GetLiveTopOfBookQuotesResponseMessage;
import com.nv.datafye.roe.Market;

import java.io.IOException;

import javax.ws.rs.BadRequestException;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

@Path("/datafye-quote-api")
public final class WebMain {

    private static final ObjectMapper _mapper = new ObjectMapper();
    
    static {
        // With auto-detection off and annotations on, only annotated members are serialized; a
        // type with none gives {} instead of an error, and dates are written as text rather than
        // numeric timestamps.
        _mapper.configure(MapperFeature.USE_ANNOTATIONS, true)
               .configure(MapperFeature.AUTO_DETECT_GETTERS, false)
               .configure(MapperFeature.AUTO_DETECT_IS_GETTERS, false)
               .configure(MapperFeature.AUTO_DETECT_FIELDS, false)
               .configure(MapperFeature.AUTO_DETECT_SETTERS, false)
               .configure(MapperFeature.AUTO_DETECT_CREATORS, false)
               .configure(MapperFeature.USE_GETTERS_AS_SETTERS, true)
               .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
               .configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
    }

    private static final Tracer _tracer = Tracer.get("datafye.quote.api");
    /**
     * One client for the whole class, used by every request.
     */
    private static final Client _quoteLiveClient = new Client("datafye-quote-api", "0");
    
    @GET
    @Produces("application/json")
    @Path("/quotes/live/topofbook")
    public String getLiveTopOfBook(@QueryParam("market") Market market,
                                   @QueryParam("symbols") String symbols) throws IOException {

        final GetLiveTopOfBookQuotesRequestMessage request = GetLiveTopOfBookQuotesRequestMessage.create();
        // market is null when the parameter is absent; only symbols is checked.
        request.setMarket(market);
        // A missing symbols parameter answers 400. Trailing commas are dropped, so "A,B," adds A and B.
        if (symbols == null) {
            throw new BadRequestException("symbols is required");
        }
        // Inner empty items are kept: "A,,B" adds A, an empty symbol and B, and an empty symbols
        // value adds one empty symbol.
        for (String s: symbols.split(",")) {
            request.addSymbols(s);
        }
        final GetLiveTopOfBookQuotesResponseMessage response = _quoteLiveClient.getLiveTopOfBookQuotes(request);
        try {
            return _mapper.writeValueAsString(response);
        } finally {
            // Disposed in finally so the message is released even if serialization throws; it must
            // not be used after this.
            response.dispose();
        }
    }
}
