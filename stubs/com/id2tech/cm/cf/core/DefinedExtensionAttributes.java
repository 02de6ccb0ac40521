// Stand-in for the maker's com.id2tech.cm.cf.core.DefinedExtensionAttributes.
package com.id2tech.cm.cf.core;

public class DefinedExtensionAttributes
{
    public static final String theSubjectAltNameExtension = "subjectaltname";
}
