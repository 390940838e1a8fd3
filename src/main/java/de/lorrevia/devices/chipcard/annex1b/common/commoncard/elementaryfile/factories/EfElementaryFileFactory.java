/*
 * Base class for the factories that build elementary file objects from a card type and a
 * generation, both fixed at construction. Subclasses implement only
 * createEfElementaryFileInternal. Callers invoke createEfElementaryFile, which fails with a
 * NullPointerException when the subclass returns null and otherwise applies the optional entry
 * count. setNumberOfEntries takes effect only if it is called before creation, and the value stays
 * set for later creations.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.factories;

import de.lorrevia.devices.chipcard.annex1b.common.CardType;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfElementaryFile;
import de.lorrevia.devices.chipcard.annex1b.interfaces.GenerationType;

import java.util.Objects;

public abstract class EfElementaryFileFactory<T extends EfElementaryFile>
{

	/**
	 * Null means the created file keeps its own multiplier.
	 */
	protected Integer numberOfEntries;

	protected CardType cardType;
	protected GenerationType generation;

	public EfElementaryFileFactory(GenerationType generation, CardType cardType)
	{
		setGeneration(generation);
		setCardType(cardType);
	}

	private EfElementaryFileFactory<T> setGeneration(GenerationType generation)
	{
		this.generation = generation;
		return this;
	}

	private EfElementaryFileFactory<T> setCardType(CardType cardType)
	{
		this.cardType = cardType;
		return this;
	}

	public EfElementaryFileFactory<T> setNumberOfEntries(Integer numberOfEntries)
	{
		this.numberOfEntries = numberOfEntries;
		return this;
	}

	public T createEfElementaryFile()
	{
		// Null is checked before the multiplier is set, so an unsupported card type fails here
		// with this message.
		T t = Objects.requireNonNull(createEfElementaryFileInternal(), "Failed to create the object.");

		if (numberOfEntries != null)
			t.setMultiplier(numberOfEntries);

		Objects.requireNonNull(t, "Failed to create the object.");

		return t;
	}

	protected abstract T createEfElementaryFileInternal();
}
