// Stand-in for the server's IFullNameFetcher: gives the full name of an element when asked.
package de.vw.exam.server.shared.common;

public interface IFullNameFetcher {

	String getFullName();

}
