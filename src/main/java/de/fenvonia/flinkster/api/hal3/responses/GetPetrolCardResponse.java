/*
 * Builds a new PetrolCard on each parse and lets it read its own fields from the parser;
 * getPetrolCard returns null before parsing.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParser;

import de.fenvonia.flinkster.api.hal3.model.PetrolCard;

import java.io.IOException;

public class GetPetrolCardResponse extends HAL3ResponseObject {

	private PetrolCard petrolCard;
	
	public PetrolCard getPetrolCard(){
		return petrolCard;
	}
	
	@Override
	protected void parseResult(JsonParser jsonParser) throws IOException {
		petrolCard = new PetrolCard();
		petrolCard.parse(jsonParser);
	}

}
