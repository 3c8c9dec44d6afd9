/*
 * Builds the ObjectBox schema for the Source and Article entities as a FlatBuffers byte array. It
 * wraps that array in a StoreBuilder with both entity infos registered. getModel declares each
 * entity and property with an id and uid pair, writes the model table, finishes the buffer and
 * copies out the bytes in use. These ids must agree with the ones in Article_ and Source_.
 */
package co.draretec.model.news;

import java.nio.Buffer;

import io.objectbox.flatbuffers.FlatBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.model.ModelIds;
import io.objectbox.model.ModelTable;
import io.objectbox.StoreBuilder;

public class MyObjectBox {

    public static StoreBuilder builder() {
        StoreBuilder b = new StoreBuilder(getModel());
        b.entity(Source_.__INSTANCE);
        b.entity(Article_.__INSTANCE);
        return b;
    }

    private static byte[] getModel() {
        ModelBuilder mb = new ModelBuilder();
        // The last-id pairs mirror the highest ids declared below: entity 2 with Source's uid,
        // index 1 with the url index uid, and no relations. A new entity or index needs these
        // raised along with it.
        mb.lastEntityId = 2;
        mb.lastEntityUid = 8330625087850323838L;
        mb.lastIndexId = 1;
        mb.lastIndexUid = 5657347107989962233L;
        mb.lastRelationId = 0;
        mb.lastRelationUid = 0L;

        ModelBuilder.EntityBuilder sourceEntity = mb.entity("Source");
        // lastPropertyId repeats the id and uid of Source's highest-numbered property, the id
        // property with id 4.
        sourceEntity.id(2, 8330625087850323838L).lastPropertyId(4, 4268982788841121726L);
        sourceEntity.applyDefaultFlags();
        sourceEntity.property("id", 6).id(4, 4268982788841121726L).flags(5);
        sourceEntity.property("sId", 9).id(2, 4694126683235747739L);
        sourceEntity.property("name", 9).id(3, 7617966922438176721L);
        sourceEntity.entityDone();

        ModelBuilder.EntityBuilder articleEntity = mb.entity("Article");
        // Article's lastPropertyId pairs with publishedAt, property id 8, its highest.
        articleEntity.id(1, 6332104860932327140L).lastPropertyId(8, 1416904468434646081L);
        articleEntity.applyDefaultFlags();
        articleEntity.property("id", 6).id(1, 5034019229167331893L).flags(5);
        articleEntity.property("source", 9).id(2, 8137522037756743818L);
        articleEntity.property("author", 9).id(3, 4142749176938935390L);
        articleEntity.property("title", 9).id(4, 7152457116231798189L);
        articleEntity.property("description", 9).id(5, 7091665911978872510L);
        // Only url carries an index. Its indexId and indexUid are set directly on the builder
        // after checkNotFinished, using the same pair recorded above as the last index.
        ModelBuilder.PropertyBuilder urlProperty = articleEntity.property("url", 9).id(6, 6818377849539642335L).flags(2080);
        urlProperty.checkNotFinished();
        urlProperty.indexId = 1;
        urlProperty.indexUid = 5657347107989962233L;
        articleEntity.property("urlToImage", 9).id(7, 6259216136726366308L);
        articleEntity.property("publishedAt", 9).id(8, 1416904468434646081L);
        articleEntity.entityDone();

        // write the model table
        int nameOffset = mb.flatBuilder.createString("default");
        int entitiesOffset = mb.createOffsetVector(mb.entityOffsets);
        ModelTable.startModel(mb.flatBuilder);
        ModelTable.addName(mb.flatBuilder, nameOffset);
        ModelTable.addModelVersion(mb.flatBuilder);
        ModelTable.addVersion(mb.flatBuilder);
        ModelTable.addEntities(mb.flatBuilder, entitiesOffset);
        Integer lastEntityId = mb.lastEntityId;
        // All three last-id values were set at the top, so each of these blocks runs.
        if (lastEntityId != null) {
            int offset = ModelIds.create(mb.flatBuilder, lastEntityId.intValue(), mb.lastEntityUid);
            ModelTable.addLastEntityId(mb.flatBuilder, offset);
        }
        Integer lastIndexId = mb.lastIndexId;
        if (lastIndexId != null) {
            int offset = ModelIds.create(mb.flatBuilder, lastIndexId.intValue(), mb.lastIndexUid);
            ModelTable.addLastIndexId(mb.flatBuilder, offset);
        }
        Integer lastRelationId = mb.lastRelationId;
        if (lastRelationId != null) {
            int offset = ModelIds.create(mb.flatBuilder, lastRelationId.intValue(), mb.lastRelationUid);
            ModelTable.addLastRelationId(mb.flatBuilder, offset);
        }
        int modelOffset = ModelTable.endModel(mb.flatBuilder);

        // finish the buffer with the model table as root
        FlatBuilder fb = mb.flatBuilder;
        // Aligns the buffer, writes the root offset pointing at the model table and marks the
        // buffer finished.
        fb.prep(fb.minAlign, 4);
        fb.addOffset(modelOffset);
        ((Buffer) fb.buffer).position(fb.space);
        fb.finished = true;

        // copy the finished bytes out of the buffer
        FlatBuilder result = mb.flatBuilder;
        int start = result.space;
        // FlatBuffers fills its buffer from the end toward the start, so the used bytes run from
        // space to capacity. With space 900 and capacity 1024, the copy is 124 bytes.
        int size = result.buffer.capacity() - result.space;
        if (!result.finished) {
            throw new AssertionError("FlatBuffers: you can only access the serialized buffer after it has been finished by FlatBufferBuilder.finish().");
        }
        byte[] bytes = new byte[size];
        ((Buffer) result.buffer).position(start);
        result.buffer.get(bytes);
        return bytes;
    }
}
