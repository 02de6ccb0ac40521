// Stand-in for the maker's com.id2tech.cm.cpm.common.CpmOrderContext: the named values of a production order.
package com.id2tech.cm.cpm.common;

import java.util.Hashtable;

public class CpmOrderContext extends Hashtable
{
}
