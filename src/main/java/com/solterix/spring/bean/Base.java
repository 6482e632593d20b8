/*
 * Empty abstract root whose sole effect is making subclasses Serializable.
 */
package com.solterix.spring.bean;

import java.io.Serializable;

public abstract class Base implements Serializable {
}
