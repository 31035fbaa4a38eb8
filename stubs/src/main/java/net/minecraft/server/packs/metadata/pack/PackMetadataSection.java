/* Stand-in for Minecraft's PackMetadataSection: the "pack" section of pack.mcmeta (description and format). */
package net.minecraft.server.packs.metadata.pack;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;

public record PackMetadataSection(Component description, int packFormat) {
    public static final MetadataSectionSerializer<PackMetadataSection> TYPE = new MetadataSectionSerializer<>() {
        @Override
        public String getMetadataSectionName() { return "pack"; }

        @Override
        public PackMetadataSection fromJson(JsonObject json) {
            JsonElement description = json.get("description");
            // Flattens the description to literal text, whereas Minecraft parses it as a full chat
            // component with styles and children.
            String text = description == null ? ""
                    : description.isJsonPrimitive() ? description.getAsString()
                    : description.isJsonObject() && description.getAsJsonObject().has("text")
                    ? description.getAsJsonObject().get("text").getAsString() : description.toString();
            return new PackMetadataSection(Component.literal(text), json.get("pack_format").getAsInt());
        }
    };
}
