/*
 * Pairs a self id with an operator id as a value key; equals and hashCode both use the two ids, so
 * equal pairs match in hash maps and sets.
 */
package com.solterix.spring.beta.content.chub

class OperatorKey(val selfId: Long, val operatorId: Long) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OperatorKey) return false
        return selfId == other.selfId && operatorId == other.operatorId
    }

    override fun hashCode(): Int {
        var result = selfId.hashCode()
        result = 31 * result + operatorId.hashCode()
        return result
    }

    override fun toString(): String {
        return "Operation(oprator_self_id=$selfId, oprator_id=$operatorId)"
    }
}
