/*
 * Holds chart points split into valid series and invalid points.
 */
package fr.garbelix.ico.icomanager.models.ws.pool

import fr.garbelix.ico.icomanager.models.ws.trends.DatedValue

class GraphData(val validValues: List<List<DatedValue>>, val invalidValues: List<DatedValue>)
