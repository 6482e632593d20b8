package com.solterix.spring.beta.content;

import android.support.v4.content.FileProvider;

/**
 * Adds no members; all of its behaviour comes from FileProvider.
 */
public class GenericFileProvider extends FileProvider {
}
