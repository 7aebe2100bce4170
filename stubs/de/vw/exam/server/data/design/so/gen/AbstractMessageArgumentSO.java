// Stand-in for the server's AbstractMessageArgumentSO: one argument of a problem's message; its
// text is what toString gives.
package de.vw.exam.server.data.design.so.gen;

public abstract class AbstractMessageArgumentSO {

}
