/*
 * Runs an embedded Jetty server that serves static web files and Jersey REST resources on one
 * port. The constructor binds a Server to the port without starting it. When the web directory
 * sits inside a jar, start first copies it into a fresh temp directory; otherwise it uses the
 * directory in place. It then puts a static file handler ahead of a CORS-filtered Jersey servlet
 * and starts Jetty. A private State field gates the calls: start is accepted only from Init, and
 * stop tears down according to the current state.
 */
package com.nv.datafye.quote.api;

import com.neeve.trace.Tracer;
import com.neeve.util.UtlThrowable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.servlet.DispatcherType;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.HandlerList;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.servlets.CrossOriginFilter;
import org.glassfish.jersey.servlet.ServletContainer;

public final class HttpServer {

    /**
     * start moves Init to Started, or to Failed and at once to Stopped; stop moves Started or
     * Failed to Stopped.
     */
    private static enum State { Init, Started, Failed, Stopped }

    private final Server _server;
    private final Tracer _tracer;

    private State _state;    

    /**
     * Creates the Jetty server on the port but leaves it unstarted; it only listens once start
     * succeeds.
     */
    HttpServer(Tracer tracer, int port) {
        _tracer = tracer;
        _tracer.log("Using port: " + port, Tracer.Level.INFO);
        _server = new Server(port);
        _state = State.Init;
    }

    // Extracts files from jar to a temp dir.
    private final void copyContent(File file, JarFile jar, JarEntry jarEntry) throws IOException {
        
        // Registered before the path exists; at JVM exit registered paths are deleted in reverse
        // order of registration.
        file.deleteOnExit();
        
        if (!jarEntry.isDirectory()) {
            file.createNewFile();
            InputStream in = jar.getInputStream(jarEntry);
            OutputStream out = new FileOutputStream(file);
            int oneChar;
            // Copies one byte per read until read returns -1 at the end of the entry.
            while ((oneChar = in.read()) != -1) {
                out.write(oneChar);
            }
            out.close();
            in.close();
        } else {
            // A directory entry only creates the directory, along with any missing parents.
            file.mkdirs();
        }

    }

    private final File copyResourcesToTempDir(String webappDir) {
        String tempDirectory = System.getProperty("java.io.tmpdir");
        File baseDirectory = null;
        try {
            URL url = Server.class.getClassLoader().getResource(webappDir);                
            if (url != null) {
                // A resource inside a jar has a URL path such as
                // file:/opt/app.jar!/datafye-quote-api/webapp/, so its entries are copied out to a
                // plain directory.
                if (url.getPath().contains(".jar!/" + webappDir)) {
                    baseDirectory = new File(tempDirectory, UUID.randomUUID().toString());
                    baseDirectory.mkdir();
                    baseDirectory.deleteOnExit();                    
                    // Strips the five-character file: prefix and the trailing !/ plus webappDir;
                    // for the example, webappDir is 25 characters, so 27 go from the end, leaving
                    // /opt/app.jar.
                    String path = url.getPath().substring(5, url.getPath().length() - (webappDir.length() + 2));
                    JarFile jar = new JarFile(new File(path));
                    Enumeration<JarEntry> entries = jar.entries(); 
                    while(entries.hasMoreElements()) {
                        JarEntry jarEntry = entries.nextElement();
                        // Each entry under webappDir is copied with that prefix removed:
                        // datafye-quote-api/webapp/css/a.css becomes <temp>/css/a.css, and the
                        // webappDir entry itself maps to the temp directory.
                        if (jarEntry.getName().startsWith(webappDir)) {
                            File file = new File(baseDirectory, jarEntry.getName().substring(webappDir.length()));
                            copyContent(file, jar, jarEntry);
                        }
                    }
                    jar.close();
                } else {
                    // Outside a jar, such as in a classes directory, the resource directory is
                    // served in place with no copy.
                    baseDirectory = new File(url.toURI());
                }
            } else {
                _tracer.log("No resources in class path for " + webappDir, Tracer.Level.WARNING);
            }
        } catch (Exception e) {
            // Any failure is only logged; the result is then null or a temp directory that may be
            // only partly filled.
            _tracer.log(UtlThrowable.prepareStackTrace(e), Tracer.Level.SEVERE);
        }
        return baseDirectory;
    }

    public final void start(String webappDir, String webserviceResourcesPackage) throws URISyntaxException {
        if (_state == State.Init) {

            // A null result leaves Jersey as the only handler.
            final File tempDir = copyResourcesToTempDir(webappDir);
            if (tempDir != null) {
                _tracer.log("Resource directory='" + tempDir.getAbsolutePath() + "'", Tracer.Level.INFO);

                final ResourceHandler staticHandler = new ResourceHandler();
                staticHandler.setResourceBase(tempDir.getPath());
                _server.setHandler(staticHandler);
            }

            // Creates the handler without session or security support.
            final ServletContextHandler jerseyServletHandler = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
            jerseyServletHandler.setContextPath("/");
            // Applies CORS handling to every path, for direct requests only, not forwards or
            // includes.
            FilterHolder cors = jerseyServletHandler.addFilter(CrossOriginFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
            cors.setInitParameter("allowedOrigins", "*");
            cors.setInitParameter("Access-Control-Allow-Origin", "*");
            cors.setInitParameter("allowedMethods", "GET,POST,HEAD");
            cors.setInitParameter("allowedHeaders", "X-Requested-With,Content-Type,Accept,Origin");

            // Static files first; a request for a file that isn't there falls through to Jersey.
            _server.setHandler(tempDir == null ? jerseyServletHandler : new HandlerList(_server.getHandler(), jerseyServletHandler));

            // Add REST WS
            final ServletHolder servletHolder = jerseyServletHandler.addServlet(ServletContainer.class, "/*");
            // A positive init order loads the Jersey servlet when the server starts rather than on
            // the first request.
            servletHolder.setInitOrder(1);
            // Jersey scans this package for the resource classes that provide the REST endpoints.
            servletHolder.setInitParameter(
                    "jersey.config.server.provider.packages",
                    "com.nv.datafye.quote.api.resources");

            // Start server
            try {
                _server.start();
                _tracer.log("Started HTTP server", Tracer.Level.INFO);
                _state = State.Started;
            } catch (Exception e) {
                _tracer.log(UtlThrowable.prepareStackTrace(e), Tracer.Level.SEVERE);
                // State goes to Failed before stop so that stop takes the stop, join and destroy
                // path and leaves the server Stopped.
                _state = State.Failed;
                _tracer.log("Failed to start HTTP server [" + e.toString() + "]", Tracer.Level.SEVERE);
                stop();
            }
        } else {
            // A second start, including one after stop, is rejected.
            throw new IllegalStateException("invalid state '" + _state + "'");
        }
    }

    public final void stop() {
        switch (_state) {
            case Init:
                // The server was never started, so it is only destroyed; the state stays Init.
                _server.destroy();
                break;
            case Started:
            case Failed:
                try {
                    _server.stop();
                    // join waits for the server's threads to end before destroy releases its
                    // resources.
                    _server.join();
                    _server.destroy();
                    _tracer.log("Stopped HTTP server", Tracer.Level.INFO);
                } catch (Exception e) {
                    _tracer.log("Failed to stop HTTP server [" + e.toString() + "]", Tracer.Level.SEVERE);
                } finally {
                    // Set even when stopping throws, so a repeated stop does nothing.
                    _state = State.Stopped;
                }
                break;
            case Stopped:
                break;
           default: throw new IllegalStateException("unknown state '" + _state + "'");
        }
    }
}
