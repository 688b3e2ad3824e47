// Stand-in for the host platform (kd.bos): the base of a customer's bank/cash account filter
// plugin, named in gl_flexplugin.
package kd.bos.ext.fi.gl.flexplugin;

public abstract class AbstractCustomFlexFilter {

    public abstract FilterInfo getCustomFilter(FilterArgs args);
}
