/*
 * Data class holding one mutable, non-null string, worldcup, with generated equals, hashCode and
 * copy.
 */
package com.solterix.spring.beta.biz.mdata.bean

data class BnActivityAddress(var worldcup: String)
