/*
 * An identifier pair with value equality: two instances are equal when both selfId and operatorId
 * match, and hashCode combines the same two fields.
 */
package app.share.util.operation

class OperationId(val selfId:Long, private val operatorId:Long ) {
    override fun toString(): String {
        return "Operation(oprator_self_id=$selfId, oprator_id=$operatorId)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other is OperationId) {
            val operation = other
            if (selfId == operation.selfId
                && operatorId == operation.operatorId)
                return true
            return false
        }
        return false
    }

    override fun hashCode(): Int {
        // Consistent with equals: equal pairs give equal hashes.
        return 31 * selfId.hashCode() + operatorId.hashCode()
    }
}
