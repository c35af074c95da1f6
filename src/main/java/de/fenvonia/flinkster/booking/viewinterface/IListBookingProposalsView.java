/*
 * Callbacks for the three outcomes of a proposal search: a matching proposal, none bookable, or a
 * backend error.
 */
package de.fenvonia.flinkster.booking.viewinterface;

import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingProposal;

/**
 * Receives the outcome of an IListBookingProposalsDelegate search.
 */
public interface IListBookingProposalsView {

    void onMatchedProposalFound(BookingProposal matchingProposal);

    void handleNotAvailable();

    void handleError(HAL3Error error);
}
