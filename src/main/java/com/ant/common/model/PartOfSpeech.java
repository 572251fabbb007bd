/*
 * Enumerates the parts of speech a definition can carry. Each is mapped to a string resource that
 * definitionRetrieved prints as the label above that definition, and unknown is used for the
 * placeholder entry and as Definition's field default.
 */
package com.ant.common.model;

import com.ant.common.client.R;

public enum PartOfSpeech {
	noun, 
	verb, 
	adjective, 
	adverb, 
	idiom, 
	article,
	abbreviation,
	preposition,
	prefix,
	interjection,
	suffix,
	conjunction,
	adjective_and_adverb,
	noun_and_adjective,
	noun_and_verb_transitive,
	noun_and_verb,
	past_participle,
	imperative,
	noun_plural,
	proper_noun_plural,
	verb_intransitive,
	proper_noun,
	adjective_and_noun,
	imperative_and_past_participle,
	pronoun,
	verb_transitive,
	noun_and_verb_intransitive,
	adverb_and_preposition,
	proper_noun_possessive,
	noun_possessive,
	auxiliary_verb,
	phrasal_verb,
	unknown;
	
	/**
	 * Looked up by ordinal in getLabelResourceId, so the i-th entry labels the i-th constant. A
	 * new constant needs its id at the same position; otherwise labels shift and the last constant
	 * indexes past the end.
	 */
	private static final int[] labelResourceIds = {
		R.string.noun,
		R.string.verb,
		R.string.adjective,
		R.string.adverb,
		R.string.idiom,
		R.string.article,
		R.string.abbreviation,
		R.string.preposition,
		R.string.prefix,
		R.string.interjection,
		R.string.suffix,
		R.string.conjunction,
		R.string.adjective_and_adverb,
		R.string.noun_and_adjective,
		R.string.noun_and_verb_transitive,
		R.string.noun_and_verb,
		R.string.past_participle,
		R.string.imperative,
		R.string.noun_plural,
		R.string.proper_noun_plural,
		R.string.verb_intransitive,
		R.string.proper_noun,
		R.string.adjective_and_noun,
		R.string.imperative_and_past_participle,
		R.string.pronoun,
		R.string.verb_transitive,
		R.string.noun_and_verb_intransitive,
		R.string.adverb_and_preposition,
		R.string.proper_noun_possessive,
		R.string.noun_possessive,
		R.string.auxiliary_verb,
		R.string.phrasal_verb,
		R.string.unknown
	};
	
	public int getLabelResourceId() {
		return labelResourceIds[ordinal()];
	}
}
