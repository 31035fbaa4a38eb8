/* Stand-in for Ars Nouveau's AttachmentsRegistry: the entity attachment that stores mana data. */
package com.hollingsworth.arsnouveau.setup.registry;

import com.hollingsworth.arsnouveau.common.capability.ManaData;

import net.neoforged.neoforge.attachment.AttachmentType;

public final class AttachmentsRegistry {
    public static final AttachmentType<ManaData> MANA_ATTACHMENT = AttachmentType.builder(ManaData::new).build();

    private AttachmentsRegistry() {}
}
