// Stand-in for the server's XmActionScope: where the missions of an action are kept.
package de.vw.exam.server.data.design.po.types;

public enum XmActionScope {

	VERSION_CONFIG,

	VERSION_PICKER;

}
