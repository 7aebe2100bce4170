// Stand-in for the server's CreateCurrentEntityManagerInterceptor: the in-memory stand-in has no
// entity manager to create, so this only names the interceptor.
package de.vw.exam.server.shared.common.em;

public class CreateCurrentEntityManagerInterceptor {

}
