// Stand-in for outside code (not part of this project): repository schema bean ResourceImplementationId.
package com.qualara.repository.schema;

public class ResourceImplementationId {
    private Identifier id;

    public Identifier getId() { return id; }
    public void setId(Identifier id) { this.id = id; }
}
