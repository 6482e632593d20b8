/*
 * Plain holder of an image, link, title and description, all nullable.
 */
package com.solterix.spring.bean

class BnLaunchImage {
    var img: String? = null
    var url: String? = null
    var title: String? = null
    var desc: String? = null
}
