// Part of the stand-in for the app's own server (test stub, not production code).
package stub.server;

/** One area of the stub API; registers its handlers on the server. Listed in StubServer.AREAS. */
public interface Api {
    void register(StubServer s, Store st);
}
