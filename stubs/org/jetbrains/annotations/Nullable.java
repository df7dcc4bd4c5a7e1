// Stand-in for the annotation of the same name; it carries no behaviour.
package org.jetbrains.annotations;

public @interface Nullable {}
