/*
 * Multi-geometry model whose type field is set to "GeometryCollection" after the list is passed to
 * the superclass.
 */
package talnolor;

import java.util.ArrayList;

public final class GeometryCollectionModel extends MultiGeometryModel {
    public GeometryCollectionModel(ArrayList list) {
        super(list);
        this.type = "GeometryCollection";
    }
}
