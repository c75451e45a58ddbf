/*
 * Keeps a single Menu in a static field that any class can read or replace.
 */
package org.vv.homemade.pregnant;

import org.vv.vo.Menu;

public class Commons {
    public static Menu menu;
}
