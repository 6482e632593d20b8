package com.solterix.spring.beta.content;

import f.b.f.b.b;

/**
 * Adds no members; all of its behaviour comes from b.
 */
public class GenericFileProvider extends b {
}
