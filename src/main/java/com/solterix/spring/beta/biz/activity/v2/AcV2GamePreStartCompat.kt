/*
 * Subclass of AcV2GamePreStart that adds no members of its own.
 */
package com.solterix.spring.beta.biz.activity.v2

class AcV2GamePreStartCompat : AcV2GamePreStart()
